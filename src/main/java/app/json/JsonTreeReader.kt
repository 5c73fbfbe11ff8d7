package app.json

import app.call.ScaledValue
import app.call.StatePolicy
import app.element.CallbackResultState
import app.element.JsonArray
import app.element.JsonElement
import app.element.JsonLiteral
import app.element.JsonNull
import app.element.JsonPrimitive
import app.lexer.JsonLexer
import app.parser.BufferPools
import app.parser.PoolLimits
import app.parser.failTrailingComma
import app.parser.tokenDescription
import app.welsavo.IntValueMap
import app.settings.ParserSettings
import java.util.Collections

/**
 * The library roles that R8 merged into [JsonReader] beside its flat-JSON reader: kotlinx
 * serialization's JsonTreeReader (readElement, readArray, readLiteral, parseObject over its
 * JsonLexer), its JsonToStringWriter and CharArrayPool buffers, and a growable long set. A decompiled
 * copy of those internals, left out of the build; the app parses JSON with the real kotlinx
 * serialization and its own flat reader [JsonReader] (README, "Decompiled copies left out").
 */
public class JsonTreeReader {
    public val kind: Int
    public var position: Int = 0
    public var source: Any? = null
    /**
     * Here position is an index into an ArrayList source; this is true while elements remain.
     */
    public fun hasNext(): Boolean {
        return position < (source as ArrayList<*>).size
    }

    public constructor(initialCapacity: Int, loadFactor: Int, erasResult: Any?) {
        kind = loadFactor
        position = initialCapacity
        source = erasResult
    }
    public constructor(fragmentCount: Int, batteryPercent: Boolean) {
        kind = fragmentCount
    }
    public constructor(settings: ParserSettings, source: JsonLexer) {
        kind = 11
        this.source = source
    }
    public constructor(lock: CertificateCache, weight: Int) {
        kind = 0
        source = lock
        position = weight
    }
    public constructor(initialCapacity: Int, erasResult: ArrayList<Any?>) {
        kind = initialCapacity
        when (initialCapacity) {
            4 -> {
                position = 0
                source = erasResult
            }
            else -> {
                this.source = erasResult
            }
        }
    }
    /**
     * Kind 6 starts with an IntValueMap and position 300; any other kind gets a one-element list
     * holding null with position 1, so hasNext is false at once.
     */
    public constructor(fragmentCount: Int) {
        kind = fragmentCount
        if (fragmentCount == 6) {
            position = 300
            source = IntValueMap()
        } else {
            position = 1
            source = Collections.singletonList(null)
        }
    }

    public override fun toString(): String {
        val currentKind = kind
        // Kind 10 holds a char buffer whose first position chars are the text.
        if (currentKind == 10) {
            return String((source as CharArray), 0, position)
        } else {
            return super.toString()
        }
    }

    public fun readElement(): JsonElement {
        val lexer = source as JsonLexer
        val token = lexer.peekToken()
        if (token == 1.toByte()) {
            return readLiteral(true)
        }
        if (token == 0.toByte()) {
            return readLiteral(false)
        }
        // In this branch position counts object nesting. At exactly 200 the rest is parsed with
        // DeepRecursiveFunction, so deeper nesting grows on the heap instead of the thread stack.
        if (token == 6.toByte()) {
            position += 1
            val result: JsonElement
            if (position == 200) {
                // Deeply nested input continues on a heap-based recursion
                result = DeepRecursiveFunction<Unit, JsonElement> {
                    val next = lexer.peekToken()
                    when (next) {
                        1.toByte() -> readLiteral(true)
                        0.toByte() -> readLiteral(false)
                        6.toByte() -> parseObject()
                        8.toByte() -> readArray()
                        else -> lexer.fail("Cannot read Json element because of unexpected ".plus(tokenDescription(next)))
                    }
                }.invoke(Unit)
            } else {
                var last = lexer.expectToken(6.toByte())
                if (lexer.peekToken() == 4.toByte()) {
                    lexer.fail("Unexpected leading comma")
                }
                val entries = LinkedHashMap<String, JsonElement>()
                while (lexer.hasValue()) {
                    val key = lexer.readStringToken()
                    lexer.expectToken(5.toByte())
                    entries.set(key, readElement())
                    last = lexer.nextToken()
                    if (last == 4.toByte()) {
                        continue
                    } else {
                        if (last == 7.toByte()) {
                            break
                        }
                        lexer.fail("Expected end of the object or comma")
                    }
                }
                // If last is still token 6 the loop never ran, so the closing token 7 is still
                // pending. If it is token 4 the input ended on a comma.
                if (last == 6.toByte()) {
                    lexer.expectToken(7.toByte())
                } else if (last == 4.toByte()) {
                    failTrailingComma(lexer, "object")
                }
                result = CallbackResultState(entries)
            }
            // Restores the depth counter for the enclosing level.
            position -= 1
            return result
        }
        if (token == 8.toByte()) {
            return readArray()
        }
        lexer.fail("Cannot read Json element because of unexpected ".plus(tokenDescription(token)))
    }
    /**
     * The first token is consumed without a check; readElement only calls this after peeking token
     * 8.
     */
    public fun readArray(): JsonArray {
        val lexer = source as JsonLexer
        val first = lexer.nextToken()
        if (lexer.peekToken() == 4.toByte()) {
            lexer.fail("Unexpected leading comma")
        }
        val elements = ArrayList<JsonElement>()
        var last = first
        while (lexer.hasValue()) {
            elements.add(readElement())
            last = lexer.nextToken()
            if (last != 4.toByte()) {
                val errorPosition = lexer.position
                if (!(last == 9.toByte())) {
                    lexer.fail("Expected end of the array or comma", errorPosition)
                }
            }
        }
        // If last is still token 8 no element was read, so the closing token 9 is still pending.
        if (last == 8.toByte()) {
            lexer.expectToken(9.toByte())
        } else if (last == 4.toByte()) {
            failTrailingComma(lexer, "array")
        }
        return JsonArray(elements)
    }
    /**
     * true reads through readStringToken and never yields JsonNull. false reads a lenient token
     * and maps the exact text "null" to JsonNull.
     */
    public fun readLiteral(isLenient: Boolean): JsonPrimitive {
        val lexer = source as JsonLexer
        val text = if (!isLenient) { lexer.readLenientToken() } else { lexer.readStringToken() }
        return if (!isLenient && text == "null") JsonNull else JsonLiteral(text, isLenient)
    }
    /**
     * Grows when the buffer size is at most limit + min. Example: position 10, 8 more chars, size
     * 16 gives required 18 and new size max(20, 18) = 20. A buffer exactly at required size is
     * still grown.
     */
    public fun ensureCharCapacity(limit: Int, min: Int) {
        val required = min.plus(limit)
        val buffer = (source as CharArray)
        if (buffer.size > required) {
            return
        }
        val newSize = maxOf(limit * 2, required)
        source = buffer.copyOf(newSize)
    }
    public fun appendText(text: String) {
        val len = text.length
        if (len == 0) {
            return
        }
        ensureCharCapacity(position, len)
        text.toCharArray((source as CharArray), position, 0, text.length)
        position += len
    }
    public fun addFloat(reference: Float?, packed: Int): ScaledValue {
        val localScaledValue = ScaledValue(reference, StatePolicy.DEFAULT)
        (source as IntValueMap).put(packed, localScaledValue)
        return localScaledValue
    }
    /**
     * Set-like append: position is the count, and a value already present is ignored after a
     * linear scan. Growth is max(i + 1, 2 × size), so an empty array grows to 1.
     */
    public fun appendLong(id: Long) {
        if (!containsLong(id)) {
            val values = source as LongArray
            var i = position
            if (i >= values.size) {
                val newCapacity = maxOf((i + 1), values.size * 2)
                source = values.copyOf(newCapacity)
            }
            (source as LongArray)[i] = id
            val current = position
            if (i >= current) {
                i += 1
                position = i
            }
        }
    }
    /**
     * Shifts later entries one slot left. An index at or past the count is ignored, and the old
     * last slot keeps a stale copy outside the count.
     */
    public fun removeLongAt(index: Int) {
        if (index < position) {
            var i = index
            val last = position - 1
            while (i < last) {
                val values = source as LongArray
                values[i] = values[i + 1]
                i += 1
            }
            position -= 1
        }
    }
    public fun containsLong(id: Long): Boolean {
        val count = position
        for (i in 0 until count) {
            if ((source as LongArray)[i] == id) {
                return true
            }
        }
        return false
    }
    /**
     * The buffer joins the shared pool only while the pool's total length stays below the limit;
     * otherwise it is dropped. Holding the pool lock keeps totalLength and buffers in step.
     */
    public fun recycleBuffer() {
        val pool = BufferPools.chars
        val buffer = (source as CharArray)
        synchronized(pool) {
            val total = pool.totalLength
            if ((total + buffer.size) < PoolLimits.maxTotalLength) {
                pool.totalLength = total + buffer.size
                pool.buffers.addLast(buffer)
            }
        }
    }

    /**
     * Same rules as the iterative object branch in readElement, but each nested value goes through
     * callRecursive, so depth costs heap rather than stack.
     */
    public suspend fun DeepRecursiveScope<Unit, JsonElement>.parseObject(): CallbackResultState {
        val lexer = this@JsonReader.source as JsonLexer
        var token = lexer.expectToken(6.toByte())
        if (lexer.peekToken() == 4.toByte()) {
            lexer.fail("Unexpected leading comma")
        }
        val entries = LinkedHashMap<String, JsonElement>()
        while (lexer.hasValue()) {
            val key = lexer.readStringToken()
            lexer.expectToken(5.toByte())
            val element = callRecursive(Unit)
            entries.set(key, element)
            token = lexer.nextToken()
            if (token != 4.toByte()) {
                if (token == 7.toByte()) {
                    break
                }
                lexer.fail("Expected end of the object or comma")
            }
        }
        if (token == 6.toByte()) {
            lexer.expectToken(7.toByte())
        } else if (token == 4.toByte()) {
            failTrailingComma(lexer, "object")
        }
        return CallbackResultState(entries)
    }
}
