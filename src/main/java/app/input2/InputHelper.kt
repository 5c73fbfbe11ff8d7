/*
 * Gathers several small platform and library hooks in one class whose kind field decides what
 * create builds. Next to these hooks are stateless helpers: a key pair generator factory, a
 * single-thread executor provider, an animation spec that jumps straight to its target, a
 * wall-clock source and a failure logger. The companion holds standalone utilities: a binary
 * search over a sorted, newline-separated rule table, a signed piecewise-linear table lookup, an
 * input-method deletion that removes whole atomic spans, and a CharSequence conversion. Only
 * create reads instance state, and it branches on kind.
 */
package app.input2

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.GestureDetector
import android.view.ViewConfiguration
import animation.AnimVector
import animation.VectorSpec
import crypto.EngineFactory
import di.DependencyContainer
import exec.ExecutorWrapper
import factories.ContainerFactory
import gestures.GestureListener
import inject.ObjectProvider
import input.BatchEditor
import logging.InstanceCache
import logging.Transport
import logging.TransportOptions
import logging.TransportRegistry
import reporting.Reporter
import spans.AtomicSpan
import spans.SpanRegistry
import tasks.FailureListener
import telemetry.TelemetryComponent
import telemetry.TelemetryConfig
import time.Clock
import touch.TouchCallback
import java.nio.charset.StandardCharsets
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Arrays
import java.util.concurrent.Executors

open class InputHelper : EngineFactory, ObjectProvider, VectorSpec, Clock, FailureListener, ContainerFactory {

    /**
     * Set by the constructor: the one-argument form takes it directly, the context form sets 8 and
     * the no-argument form sets 17; only create reads it.
     */
    @JvmField
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(context: Context, callback: TouchCallback?) {
        kind = 8
        ViewConfiguration.get(context).scaledTouchSlop
        GestureDetector(context, GestureListener(this))
    }

    constructor() {
        kind = 17
        SpanRegistry()
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun createKeyPairGenerator(str: String?, provider: Provider?): Any {
        // A null provider falls back to the default provider lookup by algorithm name; otherwise
        // only the given provider is asked. In both cases an unknown algorithm throws
        // NoSuchAlgorithmException.
        if (provider == null) {
            return KeyPairGenerator.getInstance(str)
        }
        return KeyPairGenerator.getInstance(str, provider)
    }

    /**
     * Always rejects; subclasses may override it.
     */
    open fun accepts(sequence: CharSequence?): Boolean {
        return false
    }

    override fun get(): Any {
        // Each call creates a new single-thread executor, so repeated calls each get their own
        // thread.
        return ExecutorWrapper(Executors.newSingleThreadExecutor(), 1)
    }

    override fun getDelayMillis(): Int {
        return 0
    }

    override fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: AnimVector?,
        targetValue: AnimVector?,
        initialVelocity: AnimVector?
    ): AnimVector? {
        // 0 * 1_000_000L is 0, so a negative play time yields the start value and any time from 0
        // on yields the target at once; together with the zero delay and duration, the value jumps
        // instead of animating.
        if (playTimeNanos < 0 * 1_000_000L) {
            return initialValue
        }
        return targetValue
    }

    override fun create(container: DependencyContainer): Any {
        // Kind 15 returns a bare TelemetryComponent; every other kind resolves the telemetry
        // config, prepares the shared transport cache and returns a new Reporter.
        when (kind) {
            15 -> return TelemetryComponent()
            else -> {
                val config = container.get(TelemetryConfig::class.java) as TelemetryConfig
                val registryClass = TransportRegistry::class.java
                synchronized(registryClass) {
                    // Each of the two bits stands for one required property; a clear bit adds that
                    // property's name to the exception message.
                    val setFlags = (1 or 2).toByte()
                    if (setFlags.toInt() != 3) {
                        val missing = StringBuilder()
                        if ((setFlags.toInt() and 1) == 0) {
                            missing.append(" enableFirelog")
                        }
                        if ((setFlags.toInt() and 2) == 0) {
                            missing.append(" firelogEventType")
                        }
                        throw IllegalStateException("Missing required properties:" + missing.toString())
                    }
                    val options = TransportOptions()
                    // Locking the same class object again is reentrant, so the nested lock does
                    // not block; the cache is created once and then reused.
                    synchronized(registryClass) {
                        if (TransportRegistry.cache == null) {
                            TransportRegistry.cache = InstanceCache(0)
                        }
                        val transport = TransportRegistry.cache.get(options) as Transport
                    }
                }
                return Reporter(0)
            }
        }
    }

    /**
     * Wall-clock milliseconds, so the value moves if the device clock is changed.
     */
    override fun now(): Long {
        return System.currentTimeMillis()
    }

    override fun getDurationMillis(): Int {
        return 0
    }

    override fun getVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: AnimVector?,
        targetValue: AnimVector?,
        initialVelocity: AnimVector?
    ): AnimVector? {
        // Returns the initial velocity unchanged for every play time.
        return initialVelocity
    }

    override fun onFailure(e: Exception?) {
        // Only logs; the exception is not rethrown.
        Log.e("OptionalModuleUtils", "Failed to check feature availability", e)
    }

    companion object {

        /**
         * Binary-searches the newline-separated entries of [labels] for the dotted
         * name formed by [rules] starting at [labelIndex]; returns the matching entry or null.
         */
        @JvmStatic
        fun searchSuffixRule(labels: ByteArray, rules: Array<ByteArray>, labelIndex: Int): String? {
            val newline = 10.toByte()
            // The search window [low, high) counts bytes. low always lands on a line start, while
            // high may fall inside a line because mid is moved back to its line start below.
            var high = labels.size
            var low = 0
            while (low < high) {
                var mid = (low + high) / 2
                // Step mid back to the newline before it; reaching -1 means the first line, so
                // lineStart becomes 0.
                while (mid > -1 && labels[mid] != newline) {
                    mid--
                }
                val lineStart = mid + 1
                // Starting at lineStart + 1 assumes each line has at least one byte, and the scan
                // needs a newline after the last entry to stop inside the array.
                var lineEnd = lineStart + 1
                while (labels[lineEnd] != newline) {
                    lineEnd++
                }
                val publicSuffixLength = lineEnd - lineStart
                var currentLabelIndex = labelIndex
                var expectDot = false
                var currentLabelByteIndex = 0
                var publicSuffixByteIndex = 0
                var compareResult = 0
                // Compares the rule labels, joined with dots, against the line byte by byte as
                // unsigned values; for example, rules ["co", "uk"] are compared as "co.uk".
                while (true) {
                    val ruleByte: Int
                    if (expectDot) {
                        // 46 is the ASCII dot placed between labels.
                        ruleByte = 46
                        expectDot = false
                    } else {
                        ruleByte = rules[currentLabelIndex][currentLabelByteIndex].toInt() and 0xff
                    }
                    val lineByte = labels[lineStart + publicSuffixByteIndex].toInt() and 0xff
                    compareResult = ruleByte - lineByte
                    if (compareResult != 0) {
                        break
                    }
                    publicSuffixByteIndex++
                    currentLabelByteIndex++
                    if (publicSuffixByteIndex == publicSuffixLength) {
                        break
                    }
                    if (rules[currentLabelIndex].size != currentLabelByteIndex) {
                        continue
                    }
                    if (currentLabelIndex == rules.size - 1) {
                        break
                    }
                    currentLabelIndex++
                    expectDot = true
                    // Set to -1 so that the increment after the dot is compared brings it to 0,
                    // the first byte of the next label.
                    currentLabelByteIndex = -1
                }
                // A positive difference means the name sorts after this line, so the search moves
                // above it; a negative one falls through to high = mid and searches below.
                if (compareResult >= 0) {
                    if (compareResult > 0) {
                        low = lineEnd + 1
                        continue
                    }
                    // Every compared byte matched, so remaining lengths decide the result. Equal
                    // remainders mean an exact match. More name bytes mean the name is longer and
                    // sorts after the line, and fewer mean it sorts before. For example, rules
                    // ["co", "uk"] against the line "co.uk" leave 0 and 0, so "co.uk" is returned.
                    val publicSuffixBytesLeft = publicSuffixLength - publicSuffixByteIndex
                    var labelBytesLeft = rules[currentLabelIndex].size - currentLabelByteIndex
                    val labelCount = rules.size
                    for (i in currentLabelIndex + 1 until labelCount) {
                        labelBytesLeft += rules[i].size
                    }
                    if (labelBytesLeft >= publicSuffixBytesLeft) {
                        if (labelBytesLeft <= publicSuffixBytesLeft) {
                            return String(labels, lineStart, publicSuffixLength, StandardCharsets.UTF_8)
                        }
                        low = lineEnd + 1
                        continue
                    }
                }
                high = mid
            }
            // Reached when the window empties without an exact match.
            return null
        }

        /** Piecewise-linear lookup of |intensity| in the x/y table, keeping the sign of [intensity]. */
        @JvmStatic
        fun interpolate(intensity: Float, x: FloatArray, y: FloatArray): Float {
            val absIntensity = Math.abs(intensity)
            val signum = Math.signum(intensity)
            // x must be sorted ascending and non-empty; an exact hit returns the matching y with
            // the input's sign.
            var insertIndex = Arrays.binarySearch(x, absIntensity)
            if (insertIndex >= 0) {
                return signum * y[insertIndex]
            }
            // binarySearch returned -(insertion point) - 1, so after the increment nextIndex is
            // the insertion point, the first x above the magnitude.
            insertIndex++
            val nextIndex = -insertIndex
            val prevIndex = nextIndex - 1
            // Past the last point, the result follows the line from the origin through the last
            // point. intensity is used with its sign, so the sign carries through; for example, x
            // = [1, 2], y = [10, 30] and intensity 4 give 30 / 2 * 4 = 60.
            if (prevIndex >= x.size - 1) {
                val lastPower = x[x.size - 1]
                val lastOutput = y[x.size - 1]
                if (lastPower == 0.0f) {
                    return 0.0f
                }
                return lastOutput / lastPower * intensity
            }
            val nextOutput: Float
            val nextPower: Float
            val prevPower: Float
            val prevOutput: Float
            // Below the first point, interpolation runs from the origin (0, 0) to the first point.
            if (prevIndex == -1) {
                nextPower = x[0]
                nextOutput = y[0]
                prevPower = 0.0f
                prevOutput = 0.0f
            } else {
                prevPower = x[prevIndex]
                nextPower = x[nextIndex]
                prevOutput = y[prevIndex]
                nextOutput = y[nextIndex]
            }
            // The fraction is clamped to [0, 1] and is 0 when both powers are equal; for example,
            // x = [1, 2], y = [10, 30] and intensity -1.5 give fraction 0.5 and output 20,
            // returned as -20.
            return ((nextOutput - prevOutput) * Math.max(
                0.0f,
                Math.min(1.0f, if (prevPower == nextPower) 0.0f else (absIntensity - prevPower) / (nextPower - prevPower))
            ) + prevOutput) * signum
        }

        /**
         * Deletes text around a collapsed selection; if the range touches an [AtomicSpan],
         * the whole span is removed. Returns true only when such a span was deleted.
         */
        @JvmStatic
        fun deleteSurroundingText(
            batchEditor: BatchEditor,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // A null editable, a negative length, a missing selection or a non-empty selection all
            // return false with no edit.
            if (editable != null && beforeLength >= 0 && afterLength >= 0) {
                var selectionStart = Selection.getSelectionStart(editable)
                var selectionEnd = Selection.getSelectionEnd(editable)
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    var end: Int
                    if (inCodePoints) {
                        // Counts code points, so a surrogate pair counts once toward beforeLength.
                        var remainingBefore = Math.max(beforeLength, 0)
                        val textLength = editable.length
                        // Walk back by code points; -1 marks an unpaired surrogate.
                        backward@ do {
                            if (selectionStart >= 0 && textLength >= selectionStart && remainingBefore >= 0) {
                                invalidBefore@ while (true) {
                                    var awaitingHighSurrogate = false
                                    while (true) {
                                        if (remainingBefore == 0) {
                                            break@backward
                                        }
                                        // Running past the start while half a pair is read is
                                        // malformed; otherwise the range is clamped at index 0.
                                        if (--selectionStart < 0) {
                                            if (awaitingHighSurrogate) {
                                                break@invalidBefore
                                            }
                                            selectionStart = 0
                                            break@backward
                                        }
                                        // For example, in "a😀b" with the cursor at 3 and
                                        // beforeLength 1, index 2 is the emoji's low surrogate and
                                        // index 1 its high surrogate, so selectionStart ends at 1
                                        // with the whole emoji in range.
                                        val ch = editable[selectionStart]
                                        // A low surrogate was just passed, so the char before it
                                        // must be its high surrogate; the pair then counts as one
                                        // code point.
                                        if (awaitingHighSurrogate) {
                                            if (!Character.isHighSurrogate(ch)) {
                                                break@invalidBefore
                                            }
                                            remainingBefore--
                                            break
                                        }
                                        if (!Character.isSurrogate(ch)) {
                                            remainingBefore--
                                            continue
                                        }
                                        // A high surrogate met while walking back has no low half
                                        // after it here, so the text is malformed.
                                        if (Character.isHighSurrogate(ch)) {
                                            break@invalidBefore
                                        }
                                        awaitingHighSurrogate = true
                                    }
                                }
                            }
                            // Reached only after a failed bounds check or a malformed pair; -1
                            // makes the check below give up.
                            selectionStart = -1
                        } while (false)
                        var remainingAfter = Math.max(afterLength, 0)
                        end = editable.length
                        // Walk forward by code points; -1 marks an unpaired surrogate.
                        forward@ do {
                            if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                                invalidAfter@ while (true) {
                                    var awaitingLowSurrogate = false
                                    while (true) {
                                        if (remainingAfter == 0) {
                                            // All requested code points were consumed, so end
                                            // becomes the exclusive end index.
                                            end = selectionEnd
                                            break@forward
                                        }
                                        // At the text end the range stops at editable.length,
                                        // which end still holds.
                                        if (selectionEnd >= end) {
                                            if (awaitingLowSurrogate) {
                                                break@invalidAfter
                                            }
                                            break@forward
                                        }
                                        val ch = editable[selectionEnd]
                                        if (awaitingLowSurrogate) {
                                            if (!Character.isLowSurrogate(ch)) {
                                                break@invalidAfter
                                            }
                                            remainingAfter--
                                            selectionEnd++
                                            break
                                        }
                                        if (!Character.isSurrogate(ch)) {
                                            remainingAfter--
                                            selectionEnd++
                                            continue
                                        }
                                        if (Character.isLowSurrogate(ch)) {
                                            break@invalidAfter
                                        }
                                        selectionEnd++
                                        awaitingLowSurrogate = true
                                    }
                                }
                            }
                            end = -1
                        } while (false)
                        // A malformed surrogate pair on either side aborts with no edit.
                        if (selectionStart == -1 || end == -1) {
                            return false
                        }
                    } else {
                        // In char mode the range is just clamped to the text bounds.
                        selectionStart = Math.max(selectionStart - beforeLength, 0)
                        end = Math.min(selectionEnd + afterLength, editable.length)
                    }
                    // Only atomic spans that overlap the requested range matter; if there are
                    // none, nothing is deleted and the result is false.
                    val spans: Array<AtomicSpan>? = editable.getSpans(selectionStart, end, AtomicSpan::class.java)
                    if (spans != null && spans.size > 0) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            // The range grows to cover each overlapping span fully, so no span is
                            // cut in half.
                            selectionStart = Math.min(spanStart, selectionStart)
                            end = Math.max(spanEnd, end)
                        }
                        // Clamp to the text bounds before deleting.
                        val deleteStart = Math.max(selectionStart, 0)
                        val deleteEnd = Math.min(end, editable.length)
                        // The batch edit makes the deletion a single change for the editor.
                        batchEditor.beginBatchEdit()
                        editable.delete(deleteStart, deleteEnd)
                        batchEditor.endBatchEdit()
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun toCharSequence(obj: Any): CharSequence {
            // A CharSequence is returned as the same object, spans included; anything else becomes
            // its toString text.
            if (obj is CharSequence) {
                return obj
            }
            return obj.toString()
        }
    }
}
