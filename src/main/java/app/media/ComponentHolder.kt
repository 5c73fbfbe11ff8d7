/*
 * Holds one target object chosen by the constructor and exposes many unrelated operations, each of
 * which casts that target to the type it needs. The operations cover JPEG trimming and YUV-to-JPEG
 * conversion for captured frames, drawing transforms, chat room loading, an integer max-heap,
 * queues of suspended requests, emoji toggling, call signaling over a socket, binder transactions,
 * lazy-list scroll queries and parcel writes. The variant field records which constructor path ran
 * and picks the branch in accept. A method whose cast does not match the stored target fails with
 * ClassCastException, so each instance must be used only through the methods that fit how it was
 * built. The companion object keeps a lazily created shared instance backed by sign-in storage.
 */
package app.media

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Parcel
import android.text.TextUtils
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log
import android.util.Size
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import apispec.ApiSpec
import async.Builders
import async.PendingResume
import binder.ConnectionClient
import binder.ConnectionService
import binder.ParcelCodec
import binder.ResultBinder
import callui.CallController
import app.calls.ui.CallUiState
import app.calls.ui.RingTimeout
import callui.SdpCallback
import callui.VideoStartTask
import camera.QuirkSet
import camquirks.Camera2Quirks
import chat.HistoryPage
import chat.RoomsPage
import chat.SendError
import chat.model.SendResult
import codec.EncodeFailedException
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import common.Checks
import common.JpegEncoding
import common.Message
import common.SizePacking
import core.CaptureInput
import core.RequestBuilder
import corequirks.CoreQuirks
import crypto.EngineCreator
import crypto.ProviderStrategy
import drawing.DrawingContext
import emoji.EmojiRegistry
import emojitext.EmojiKeys
import emojitext.EmojiWatcher
import exif.ExifReader
import failures.Failures
import fragments.DialogHost
import fragments.FragmentHost
import fragments.LaunchRecord
import geometry.Offsets
import geometry.Sizes
import helpers.ByteEncoding
import helpers.FailureCallback
import http.HttpClient
import imageproxy.CaptureFailure
import imageproxy.ImageFrame
import imaging.ExifData
import imaging.Transforms
import lazylist.ListItemInfo
import lazylist.ListState
import lazyscroll.ScrollScope
import lazyscroll.TextNumbers
import lookup.IndexedLookup
import lookup.LookupEntry
import modules.ModuleCallback
import modules.ModuleClient
import modules.ModuleRequest
import modules.ModuleService
import options.ApiOptions
import packets.ImagePacket
import parcels.ParcelWriter
import quirkcheck.JpegMetadataCorrector
import repo.ChatRepository
import requests.RequestPayload
import results.ResultCallback
import results.ResultData
import rooms.RoomSource
import rtc.SdpFailure
import rtc.SdpStep
import rtc.SetDescriptionObserver
import scroll.PendingRequest
import secure.SecureStore
import signaling.AnswerSignal
import signaling.CallRole
import signaling.CallState
import signaling.CandidateData
import signaling.ControlSignal
import signaling.EndReason
import signaling.EndedSignal
import signaling.IceSignal
import signaling.ListenerBridge
import signaling.OfferSignal
import signaling.RingSignal
import signaling.SignalSocket
import signaling.SocketListener
import signaling.StartedSignal
import store.KeyValueStore
import support.EditTextHelperImpl
import support.TelemetryRecord
import tasks.CompletionListener
import tasks.ResultSource
import tasks.TaskResult
import telemetry.LoggingClient
import telemetry.LoggingService
import units.TextUnitTypes
import units.TextUnits
import vectors.ObjectVector
import widgets.ThemedEditText
import wiring.Holder
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.Buffer
import java.security.GeneralSecurityException
import java.security.Provider
import java.security.Security
import java.util.Arrays
import java.util.Locale
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.ReadWriteLock
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * Implements many callback and lookup interfaces at once, and every override reads the same target
 * field. Only the interfaces that match the stored target's type may be called on a given
 * instance.
 */
class ComponentHolder : CompletionListener, ProviderStrategy, ClientCall, SocketListener, IndexedLookup, ScrollScope,
    Observer<Any?>, ResultCallback, RoomSource {
    /**
     * Every constructor sets this: the context constructor uses 0, the edit-text constructor 20
     * and the quirk-set constructor 1. Only accept branches on it, for 7, 9 or any other value.
     */
    val variant: Int
    /**
     * The single piece of shared state, cast on each use to the type the calling method expects,
     * such as DrawingContext, ChatRepository, CallController or ListState.
     */
    var target: Any? = null

    /**
     * Stores only the variant. The target stays null until it is set through the public property.
     */
    constructor(variant: Int, flag: Boolean) {
        this.variant = variant
    }

    /**
     * Keeps the options object as the target, together with the given variant.
     */
    constructor(spec: ApiSpec?, options: ApiOptions?, variant: Int) {
        this.variant = variant
        target = options
    }

    constructor(target: Any?, variant: Int) {
        this.variant = variant
        this.target = target
    }

    constructor(context: Context) {
        variant = 0
        // The shared sign-in storage becomes the target, so clearStorage can later wipe it.
        val storage = SignInStorage.getInstance(context)
        target = storage
        storage.loadDefaultAccount()
        // The options lookup uses a key built from the default account id. When no account id is
        // stored, the lookup and the parse are skipped.
        val accountId = storage.getValue("defaultGoogleSignInAccount")
        if (!TextUtils.isEmpty(accountId)) {
            val options = storage.getValue(SignInStorage.keyFor("googleSignInOptions", accountId))
            if (options != null) {
                try {
                    GoogleSignInOptions.b(options)
                } catch (e: JSONException) {
                    // Stored options that cannot be parsed are ignored.
                }
            }
        }
    }

    constructor(variant: Int) {
        this.variant = variant
        // Picks the target by variant: 12 gives a request vector for resumeAll and cancelAll, and
        // 27 an empty list used as a max-heap by push and popMax. 28 and 29 give camera quirk
        // lookups, and any other value gives the large-JPEG quirk that findJpegEnd checks.
        when (variant) {
            // The backing array starts with 16 null slots.
            12 -> target = ObjectVector(arrayOfNulls<PendingRequest>(16))
            27 -> {
                val list = ArrayList<Int>()
                target = list
            }
            // The cast is nullable, so for the quirk variants the target may be null.
            28 -> target = Camera2Quirks.quirks.get(SmallDisplaySizeQuirk::class.java) as SmallDisplaySizeQuirk?
            29 -> {
                val quirk = Camera2Quirks.quirks.get(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
                target = quirk
            }
            else -> target = CoreQuirks.quirks.get(LargeJpegImageQuirk::class.java) as LargeJpegImageQuirk?
        }
    }

    constructor(editText: ThemedEditText) {
        variant = 20
        // Wraps the edit text in a Holder, and setEmojiEnabled later reaches the helper through
        // Holder.owner.
        target = Holder(editText)
    }

    constructor(quirks: QuirkSet) {
        variant = 1
        // The corrector carries the quirk that copyJpeg checks to decide whether the JPEG bytes
        // need trimming.
        target = JpegMetadataCorrector(quirks)
    }

    /** Returns the length of the JPEG data up to its end marker when the large JPEG quirk applies. */
    fun findJpegEnd(bytes: ByteArray): Int {
        // Trimming happens only when the quirk object exists and one of three conditions holds.
        // Either the device brand matches and the upper-cased model is in the quirk's list, or the
        // quirk's b() is true, or the data exceeds 10,000,000 bytes. In every other case the full
        // length is returned.
        if (target as LargeJpegImageQuirk? != null && ("Samsung".equals(Build.BRAND, ignoreCase = true)
                && LargeJpegImageQuirk.a.contains(Build.MODEL.uppercase(Locale.US)) || LargeJpegImageQuirk.b()
                || bytes.size > 10000000)) {
            // Scanning starts at index 2, just past the two-byte start-of-image marker.
            var position = 2
            // Stays -1 unless an end-of-image marker turns up after the start of scan.
            var end = -1
            // Walks the marker segments up to the start of scan, then looks for the end-of-image marker.
            while (position + 4 <= bytes.size) {
                // Bytes are signed, so 0xFF reads as -1. Any other value here means the segment
                // walk has lost its place, and the walk stops.
                val marker = bytes[position].toInt()
                if (marker != -1) {
                    break
                }
                var scan = position + 2
                // The segment length is the big-endian 16-bit value after the marker. It counts
                // its own two bytes but not the marker, which is why the walk advances by length
                // plus 2. Example: FF E1 01 00 at position 2 gives length 256, so the next marker
                // is read at 260.
                val segmentLength = (bytes[scan].toInt() and 0xff) shl 8 or (bytes[position + 3].toInt() and 0xff)
                // -38 is the signed start-of-scan code. Compressed data follows it, so segment
                // lengths no longer apply and the bytes are searched one by one.
                if (marker == -1 && bytes[position + 1].toInt() == -38) {
                    while (true) {
                        val next = scan + 2
                        if (next > bytes.size) {
                            break
                        }
                        // The result is the index just past the two marker bytes, so it can serve
                        // directly as a length. An end marker at 5000 and 5001 gives 5002.
                        if (bytes[scan].toInt() == -1 && bytes[scan + 1].toInt() == -39) {
                            end = next
                            break
                        }
                        scan++
                    }
                    // The outer walk ends at the first start of scan, whether or not an end marker
                    // was found.
                    break
                }
                position += segmentLength + 2
            }
            if (end != -1) {
                return end
            }
            // With no end marker found, the whole array counts as the image.
            return bytes.size
        }
        return bytes.size
    }

    fun inset(left: Float, top: Float, right: Float, bottom: Float) {
        // Shrinks the drawing area by the four insets and moves the origin by left and top, so
        // later drawing falls inside the inset region. Example: a size of 100x80 with insets 10,
        // 5, 20 and 15 becomes 70x60, and the transform moves by (10, 5).
        val context = target as DrawingContext
        val transform = context.transform()
        val newSize = SizePacking.pack(
            Sizes.width(context.size()) - (right + left),
            Sizes.height(context.size()) - (bottom + top)
        )
        // The check is written as !(x >= 0) so that a NaN dimension is rejected along with
        // negative ones. When it throws, neither the size nor the transform has changed.
        if (!(Sizes.width(newSize) >= 0.0f) || !(Sizes.height(newSize) >= 0.0f)) {
            throw IllegalArgumentException("Width and height must be greater than or equal to zero")
        }
        context.setSize(newSize)
        transform.translate(left, top)
    }

    suspend fun sendText(roomId: String, text: String?, replyTo: String?): Any {
        val chatId = if (roomId.startsWith("tg/")) {
            // parseAfter reads the room id from index 3 onward. A null result leads to the
            // bad_room error below.
            TextNumbers.parseAfter(3, roomId, "substring(...)")
        } else {
            null
        }
        // A null chat id and a null repository result both end in SendError with bad_room, so this
        // method never returns null.
        if (chatId != null) {
            val result = (target as ChatRepository).sendMessage(chatId.toLong(), text) as SendResult?
            if (result != null) {
                return result
            }
        }
        return SendError("bad_room")
    }

    /**
     * Copies the first plane of a JPEG frame into a byte array and wraps it with the packet's
     * Exif, size, crop, rotation, transform and capture result. It does not close the frame;
     * process does that.
     */
    fun copyJpeg(input: CaptureInput, format: Int): ImagePacket {
        val packet = input.packet
        val image = packet.data as ImageFrame
        // When the metadata quirk is present, the copied bytes may be trimmed. Otherwise they are
        // copied whole.
        val quirk = (target as JpegMetadataCorrector).quirk as IncorrectJpegMetadataQuirk?
        var start = 0
        var bytes: ByteArray
        if (quirk != null) {
            val buffer = image.planes()[0].buffer()
            val capacity = buffer.capacity()
            // The array is sized by the buffer's capacity, and the rewind makes get copy from
            // index 0 regardless of earlier reads.
            bytes = ByteArray(capacity)
            (buffer as Buffer).rewind()
            buffer.get(bytes)
            // segmentPosition walks the marker segments as findJpegEnd does. searchPosition is
            // used only when that walk breaks off, to look for a start-of-image marker from index
            // 2 on.
            var searchPosition = 2
            var segmentPosition = 2
            // Keeps the data if the segments lead to a start of scan; otherwise cuts at the next start-of-image marker.
            while (true) {
                // The walk goes on while a full 4-byte marker header fits and begins with 0xFF. A
                // segment that is not the start of scan advances the position by its length plus
                // 2.
                if (segmentPosition + 4 <= capacity && bytes[segmentPosition].toInt() == -1) {
                    if (bytes[segmentPosition].toInt() != -1 || bytes[segmentPosition + 1].toInt() != -38) {
                        segmentPosition += ((bytes[segmentPosition + 2].toInt() and 0xff) shl 8
                                or (bytes[segmentPosition + 3].toInt() and 0xff)) + 2
                        continue
                    }
                } else {
                    // Reached when the walk meets a non-marker byte or runs past the end. The loop
                    // searches for the signed pair -1, -40, the start-of-image marker. If there is
                    // none, start becomes -1 and the bytes stay as copied.
                    while (true) {
                        val next = searchPosition + 1
                        if (next > capacity) {
                            start = -1
                            break
                        }
                        if (bytes[searchPosition].toInt() == -1 && bytes[next].toInt() == -40) {
                            start = searchPosition
                            break
                        }
                        searchPosition = next
                    }
                    if (start == -1) {
                        break
                    }
                }
                // Reached either with start 0, when the walk found the start of scan, or with the
                // position of the start-of-image marker found by the search. In both cases the
                // copy ends at the buffer's limit. A marker at 4096 with a limit of 90000 leaves
                // 85904 bytes.
                bytes = Arrays.copyOfRange(bytes, start, buffer.limit())
                break
            }
        } else {
            val buffer = image.planes()[0].buffer()
            bytes = ByteArray(buffer.capacity())
            (buffer as Buffer).rewind()
            buffer.get(bytes)
        }
        val exif = packet.exif
        // The Exif data must be present. A null value throws NullPointerException before any
        // packet is built.
        Objects.requireNonNull(exif)
        val size = packet.size
        val transform = packet.transform
        val captureResult = packet.captureResult
        val cropRect = packet.cropRect
        val rotation = packet.rotation
        return ImagePacket(bytes, exif, format, size, cropRect, rotation, transform, captureResult)
    }

    /**
     * Resumes every queued request with Unit in index order, then empties the vector so that none
     * is resumed twice.
     */
    fun resumeAll() {
        val requests = target as ObjectVector
        // The range is bounded by size, not by the length of the content array.
        for (index in 0..requests.size - 1) {
            (requests.content[index] as PendingRequest).continuation.resume(Unit)
        }
        requests.clear()
    }

    fun storeSignature(alias: String, value: String) {
        val storage = (target as SecureStore).storage as KeyValueStore
        val bytes = value.toByteArray(Charsets.UTF_8)
        storage.put("@sig", ByteEncoding.encode(bytes))
    }

    /**
     * Scales around the pivot rather than the origin: move the pivot to the origin, scale, then
     * move back. With pivot (50, 50) and a factor of 2, the point (50, 50) stays fixed and (60,
     * 50) goes to (70, 50). Changing the order of the three calls would scale around a different
     * point.
     */
    fun scale(scaleX: Float, scaleY: Float, pivot: Long) {
        val transform = (target as DrawingContext).transform()
        transform.translate(Offsets.x(pivot), Offsets.y(pivot))
        transform.scale(scaleX, scaleY)
        transform.translate(-Offsets.x(pivot), -Offsets.y(pivot))
    }

    /**
     * Does nothing when the watcher already has the requested state, so repeated calls neither
     * unregister twice nor refresh the text again.
     */
    fun setEmojiEnabled(enabled: Boolean) {
        val watcher = ((target as Holder).owner as EditTextHelperImpl).textWatcher
        if (watcher.enabled != enabled) {
            // An init callback that is still set is removed from the registry's callback list
            // under the registry's write lock, whichever way the flag is changing.
            if (watcher.initCallback != null) {
                val registry = EmojiRegistry.get()
                val callback = watcher.initCallback
                Checks.requireNonNull(callback, "initCallback cannot be null")
                val lock = registry.lock
                (lock as ReadWriteLock).writeLock().lock()
                // The unlock is in finally, so a failing remove cannot leave the write lock held.
                try {
                    registry.callbacks.remove(callback)
                } finally {
                    (lock as ReadWriteLock).writeLock().unlock()
                }
            }
            watcher.enabled = enabled
            // Enabling applies the registry's current load state to the edit text straight away
            // instead of waiting for the next text change.
            if (enabled) {
                val state = EmojiRegistry.get().loadState()
                EmojiWatcher.refresh(watcher.editText, state)
            }
        }
    }

    /** Removes and returns the largest value of the heap, along with any copies of it at the top. */
    @Suppress("UNCHECKED_CAST")
    fun popMax(): Int {
        val list = target as ArrayList<Int>
        // An empty heap is reported through Failures.raise. The NullPointerException after it is
        // thrown only if raise returns.
        if (list.size <= 0) {
            Failures.raise("Set is empty")
            throw NullPointerException()
        }
        val top = list[0]
        // The loop runs while the root still equals the removed value. Copies that rise to the
        // root after each sift are dropped as well, so one call removes every copy that reaches
        // the top.
        while (!list.isEmpty() && list[0] == top) {
            // Moves the last element to the root, shrinks the list, then sifts the element down.
            // Example: [9, 5, 7] becomes [7, 5]. Its left child 5 is not larger, so it stays [7,
            // 5] and 9 is returned.
            list[0] = list.last()
            list.removeAt(list.size - 1)
            val size = list.size
            // Nodes at index half and above are leaves, so the sift stops before reaching them.
            val half = list.size ushr 1
            var index = 0
            while (index < half) {
                val current = list[index]
                // The children of index i sit at 2i+1 and 2i+2. The right child exists only when
                // its index is below size.
                val right = (index + 1) * 2
                val left = right - 1
                val leftValue = list[left]
                if (right < size) {
                    val rightValue = list[right]
                    // The sift swaps only with the larger child. If the right child is larger but
                    // not larger than the current value, the heap order already holds and the sift
                    // ends.
                    if (rightValue > leftValue) {
                        if (rightValue > current) {
                            list[index] = rightValue
                            list[right] = current
                            index = right
                            continue
                        }
                        break
                    }
                }
                // Reached when there is no right child or the left child is at least as large. A
                // left child equal to the current value also ends the sift.
                if (leftValue <= current) {
                    break
                }
                list[index] = leftValue
                list[left] = current
                index = left
            }
        }
        return top
    }

    /**
     * Moves the origin of later drawing by (left, top) without changing the size.
     */
    fun translate(left: Float, top: Float) {
        (target as DrawingContext).transform().translate(left, top)
    }

    /**
     * Takes both this holder's monitor and the storage's own lock, so it also excludes other code
     * that uses that lock. apply changes the in-memory preferences at once and writes them to disk
     * asynchronously.
     */
    @Synchronized
    fun clearStorage() {
        val storage = target as SignInStorage
        val lock = storage.lock
        lock.lock()
        try {
            storage.prefs.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    /**
     * The total item count from the latest layout info, including items that are not visible.
     */
    override fun itemCount(): Int {
        return (target as ListState).layoutInfo().totalItems
    }

    /**
     * Runs when the signaling socket opens. The joined flag makes the join and the role handling
     * happen once per session, and nothing is sent once the session has ended.
     */
    override fun onOpen() {
        val session = (target as CallController).session
        val state = session.state
        val ended = CallState.ENDED
        if (state != ended && !session.joined) {
            session.joined = true
            if (state != ended) {
                val listener = session.listener
                if (listener != null) {
                    val socket = (listener.owner as CallController).socket
                    if (socket != null) {
                        // The join message always goes out before any accept from the callee.
                        socket.connection.send("{\"t\":\"join\"}")
                    }
                }
            }
            // The callee sends accept at once. Whether it goes on depends on whether the remote
            // side has already announced video.
            if (session.role == CallRole.CALLEE) {
                if (session.state != ended) {
                    val listener = session.listener
                    if (listener != null) {
                        val socket = (listener.owner as CallController).socket
                        if (socket != null) {
                            socket.connection.send("{\"t\":\"accept\"}")
                        }
                    }
                }
                // Without remote video yet, acceptance is left pending. onMessage completes it
                // when a ring or started signal arrives.
                if (!session.remoteVideo) {
                    session.acceptPending = true
                    return
                }
                // With remote video already known, the accept is marked as video and the listener
                // continues the call at once.
                session.videoAccepted = true
                val listener = session.listener
                if (listener != null) {
                    listener.proceed()
                    return
                }
            } else {
                // The caller moves to CALLING, publishes that state and arms the ring timeout.
                session.state = CallState.CALLING
                session.publishState()
                session.timeoutArmed = true
                val listener = session.listener
                if (listener != null) {
                    // The ring timeout fires 66 seconds after the session clock's current value.
                    val deadline = (session.clock.invoke() as Number).toLong() + 66000L
                    val controller = listener.owner as CallController
                    // Any earlier timeout job is cancelled first, so each controller has at most
                    // one ring timeout running. A clock value of 10,000 gives a deadline of
                    // 76,000.
                    val job = controller.timeoutJob
                    if (job != null) {
                        job.cancel(null)
                    }
                    controller.timeoutJob = Builders.launch(controller.scope, null, RingTimeout(deadline, controller, null), 3)
                }
            }
        }
    }

    /** Adds a value to the max-heap unless it equals the first or the last entry. */
    @Suppress("UNCHECKED_CAST")
    fun push(value: Int) {
        // Returns early when the value equals the current root or the last entry. Equal values
        // elsewhere in the heap are still added; popMax drops every copy that reaches the root.
        val list = target as ArrayList<Int>
        if (!list.isEmpty() && (list[0] == value || list[list.size - 1] == value)) {
            return
        }
        var size = list.size
        list.add(value)
        while (size > 0) {
            // The parent of slot i is (i - 1) / 2, computed as ((i + 1) ushr 1) - 1. For size 4
            // the parent is 1.
            val parent = ((size + 1) ushr 1) - 1
            val parentValue = list[parent]
            // Sifts up by moving parents down into the hole instead of swapping, so the new value
            // is written only once, at the end.
            if (value <= parentValue) {
                break
            }
            list[size] = parentValue
            size = parent
        }
        // Example: pushing 8 into [7, 5] starts at slot 2. Parent 0 holds 7, so 7 moves to slot 2
        // and 8 lands at slot 0, giving [8, 5, 7].
        list[size] = value
    }

    /**
     * Wraps the repository's room list in a page with an empty second list. The cast fails if
     * fetchRooms returns anything other than a List.
     */
    override suspend fun loadRooms(): Any {
        val list = (target as ChatRepository).fetchRooms() as List<*>
        return RoomsPage(list, emptyList<Any>())
    }

    /**
     * Every completed task counts the latch down once, whatever its outcome. A thread waiting on
     * the latch is released after the expected number of completions.
     */
    override fun onComplete(task: TaskResult) {
        (target as CountDownLatch).countDown()
    }

    /**
     * A non-null lifecycle owner while the host is set to show a dialog sets the fragment's view as
     * the dialog's content; a missing view throws IllegalStateException. A null value is ignored.
     */
    override fun onChanged(value: Any?) {
        if ((value as LifecycleOwner?) != null) {
            val dialog = target as DialogHost
            if (dialog.showsDialog) {
                val view = dialog.view ?: throw IllegalStateException("Fragment " + dialog
                        + " did not return a View from onCreateView() or this was called before onCreateView().")
                dialog.dialog?.setContentView(view)
            }
        }
    }

    /**
     * Results are matched to launches first in, first out, by polling the oldest launch record.
     * The record's who string finds the fragment, which receives the record's request code
     * together with the result code and data.
     */
    override fun onResult(result: Any?) {
        val data = result as ResultData
        val host = target as FragmentHost
        // With no pending launch record, the result is logged and dropped.
        val record = host.launchQueue.pollFirst() as LaunchRecord?
        if (record == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this)
            return
        }
        val store = host.store
        val who = record.who
        val fragment = store.findByWho(who)
        // A record whose fragment cannot be found is still used up, so later results stay paired
        // with later launches.
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who)
            return
        }
        val resultCode = data.resultCode
        fragment.deliverResult(record.requestCode, resultCode, data.data)
    }

    override fun get(index: Int): LookupEntry {
        return target as LookupEntry
    }

    /**
     * The pixel offset of the first visible item, taken from the saved scroll position.
     * distanceTo's estimate uses it.
     */
    override fun firstVisibleOffset(): Int {
        return (target as ListState).scrollPosition.offsetState.current()
    }

    /**
     * A socket failure ends the session as DISCONNECTED unless it has already ended, so an earlier
     * end keeps its own reason.
     */
    override fun onFailure() {
        val session = (target as CallController).session
        if (session.state != CallState.ENDED) {
            session.end(EndReason.DISCONNECTED, null)
        }
    }

    @Throws(Exception::class)
    fun process(input: Any?): Any {
        val captureInput = input as CaptureInput
        val packet = captureInput.packet
        val format: Int
        // Reading the format can throw itself. The frame is closed before the exception is
        // rethrown, so it is not left open.
        try {
            format = packet.format
        } catch (e: Throwable) {
            (packet.data as ImageFrame).close()
            throw e
        }
        // The frame is closed only after the result is built, because both conversions read its
        // planes.
        val image = packet.data
        val result: ImagePacket
        try {
            // 35 is YUV_420_888; 256 and 4101 are JPEG formats.
            if (format != 35) {
                // Any other format is rejected. The catch below closes the frame before the
                // exception propagates.
                if (format != 256 && format != 4101) {
                    throw IllegalArgumentException("Unexpected format: " + format)
                }
                result = copyJpeg(captureInput, format)
            } else {
                result = convertYuvToJpeg(captureInput)
            }
        } catch (e: Throwable) {
            (packet.data as ImageFrame).close()
            throw e
        }
        (image as ImageFrame).close()
        return result
    }

    /**
     * A socket that closes without an earlier end finishes the session as DISCONNECTED, like
     * onFailure.
     */
    override fun onClosed(reason: String) {
        val session = (target as CallController).session
        if (session.state != CallState.ENDED) {
            session.end(EndReason.DISCONNECTED, null)
        }
    }

    /**
     * Parses one JSON signaling message and acts on it. After the session has ended, every message
     * is ignored.
     */
    override fun onMessage(text: String) {
        val session = (target as CallController).session
        if (session.state != CallState.ENDED) {
            // Empty text never reaches the parser and yields no message.
            val length = text.length
            var candidate: CandidateData? = null
            val message: Message?
            if (length != 0) {
                message = try {
                    val json = JSONObject(text)
                    // optString returns an empty string when t is missing, which falls to the else
                    // branch and yields null. Unknown or untyped messages are therefore dropped,
                    // as are texts that fail to parse.
                    val type = json.optString("t")
                    if (type != null) {
                        when (type) {
                            "started" -> StartedSignal
                            "accept" -> ControlSignal.ACCEPT
                            "answer" -> {
                                val sdp = json.optString("sdp")
                                // An offer or answer with a missing or empty sdp is dropped
                                // instead of being passed on.
                                if (sdp.length > 0) AnswerSignal(sdp) else null
                            }
                            "end" -> ControlSignal.END
                            "ice" -> {
                                val candidateJson = json.optJSONObject("candidate")
                                if (candidateJson == null) {
                                    null
                                } else {
                                    // The candidate object is kept as JSON text and parsed again
                                    // when the ICE message is handled below.
                                    IceSignal(candidateJson.toString())
                                }
                            }
                            "join" -> ControlSignal.JOIN
                            "ring" -> {
                                // A ring without a video field counts as audio-only, and an ended
                                // message without dur reports 0.
                                val video = json.optBoolean("video", false)
                                RingSignal(video)
                            }
                            "ended" -> {
                                val duration = json.optInt("dur", 0)
                                EndedSignal(duration)
                            }
                            "offer" -> {
                                val sdp = json.optString("sdp")
                                if (sdp.length > 0) OfferSignal(sdp) else null
                            }
                            "decline" -> ControlSignal.DECLINE
                            else -> null
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    // Messages that cannot be parsed are ignored.
                    null
                }
            } else {
                message = null
            }
            if (message != null) {
                if (message is RingSignal) {
                    // A video ring takes effect only once. remoteVideo becomes true and a copy of
                    // the UI state is published, and if an accept was pending, videoStarted is set
                    // and the video start task is launched.
                    if (message.video && !session.remoteVideo) {
                        session.remoteVideo = true
                        val listener = session.listener
                        if (listener != null) {
                            val controller = listener.owner as CallController
                            val uiState = controller.uiState
                            uiState.updateState(
                                null,
                                CallUiState.copyOf(
                                    uiState.value as CallUiState, null, false, false,
                                    (controller.uiState.value as CallUiState).detail,
                                    null, null, null, null, null, 4059
                                )
                            )
                        }
                        if (session.acceptPending) {
                            session.videoStarted = true
                            val videoListener = session.listener
                            if (videoListener != null) {
                                val controller = videoListener.owner as CallController
                                Builders.launch(controller.scope, null, VideoStartTask(controller, null), 3)
                            }
                        }
                    } else if (session.acceptPending && !message.video) {
                        // An audio ring completes a pending accept at once.
                        session.completeAccept()
                    }
                } else if (message is StartedSignal) {
                    val state = session.state
                    // started moves a connecting or calling session to EXCHANGING and leaves any
                    // other state unchanged.
                    if (state == CallState.CONNECTING || state == CallState.CALLING) {
                        session.state = CallState.EXCHANGING
                        session.publishState()
                    }
                    // A pending accept completes here unless the video start path has already
                    // taken it over.
                    if (session.acceptPending && !session.videoStarted) {
                        session.completeAccept()
                    }
                } else {
                    val isOffer = message is OfferSignal
                    val caller = CallRole.CALLER
                    val active = CallState.ACTIVE
                    if (isOffer) {
                        // Offers are applied only on the caller side before the call is active.
                        // The remote description is set through an observer that reports success
                        // to the step and failure to the failure callback.
                        if (session.role == caller && session.state != active) {
                            val listener = session.listener
                            if (listener != null) {
                                val sdp = (message as OfferSignal).sdp
                                val controller = listener.owner as CallController
                                val peer = controller.peer
                                if (peer != null) {
                                    val callback = SdpCallback(controller, 0)
                                    val step = SdpStep(peer, callback)
                                    val failure = SdpFailure(callback, 1)
                                    val observer = SetDescriptionObserver(step, failure, 0)
                                    val type = SessionDescription.Type.OFFER
                                    val description = SessionDescription(type, sdp)
                                    peer.connection.setRemoteDescription(observer, description)
                                }
                            }
                        }
                    } else if (message is AnswerSignal) {
                        // Answers are applied only on the callee side before the call is active,
                        // using the same observer pattern.
                        if (session.role == CallRole.CALLEE && session.state != active) {
                            val listener = session.listener
                            if (listener != null) {
                                val sdp = message.sdp
                                val controller = listener.owner as CallController
                                val peer = controller.peer
                                if (peer != null) {
                                    val callback = SdpCallback(controller, 2)
                                    val step = SdpStep(peer, 1, callback)
                                    val failure = FailureCallback(callback, 3)
                                    val observer = SetDescriptionObserver(step, failure, 0)
                                    val type = SessionDescription.Type.ANSWER
                                    val description = SessionDescription(type, sdp)
                                    peer.connection.setRemoteDescription(observer, description)
                                }
                            }
                        }
                    } else if (message is IceSignal) {
                        val listener = session.listener
                        if (listener != null) {
                            val payload = message.payload
                            val peer = (listener.owner as CallController).peer
                            if (peer != null) {
                                try {
                                    val json = JSONObject(payload)
                                    val candidateText = json.optString("candidate")
                                    // A candidate whose candidate string is empty is ignored.
                                    if (candidateText.length != 0) {
                                        // sdpMid is null when the field is absent or is JSON null.
                                        // sdpMLineIndex defaults to 0.
                                        val mid: String? = if (json.isNull("sdpMid")) null else json.optString("sdpMid", null)
                                        val lineIndex = json.optInt("sdpMLineIndex", 0)
                                        candidate = CandidateData(candidateText, mid, lineIndex)
                                    }
                                } catch (e: Exception) {
                                    // A malformed candidate is skipped.
                                }
                                if (candidate != null) {
                                    val lineIndex = candidate.lineIndex
                                    val sdp = candidate.sdp
                                    val mid = candidate.mid
                                    val iceCandidate = IceCandidate(mid, lineIndex, sdp)
                                    // Candidates that arrive before the remote description is set
                                    // are queued on the peer. Later ones are added at once, and
                                    // runCatching swallows a failure to add them.
                                    if (peer.remoteDescriptionSet) {
                                        runCatching { peer.connection.addIceCandidate(iceCandidate) }
                                    } else {
                                        peer.pendingCandidates.add(iceCandidate)
                                    }
                                }
                            }
                        }
                    } else if (message is EndedSignal) {
                        val state = session.state
                        val peerEnded = EndReason.PEER_ENDED
                        // A caller whose call never became active reports NO_ANSWER. Every other
                        // case reports PEER_ENDED, with the duration from the message.
                        session.end(
                            if (state != active && session.role == caller) EndReason.NO_ANSWER else peerEnded,
                            message.duration
                        )
                    }
                }
            }
        }
    }

    /**
     * The index of the last visible item, or 0 when nothing is visible, which looks the same as
     * when only item 0 is visible.
     */
    override fun lastVisibleIndex(): Int {
        val item = ((target as ListState).layoutInfo().visibleItems as List<*>).lastOrNull() as ListItemInfo?
        if (item != null) {
            return item.index
        }
        return 0
    }

    /**
     * Tries three named providers in a fixed order, skips any that are not installed, and returns
     * the engine from the first provider that creates it. The first failure is kept as the cause.
     * If none of the listed providers is installed, the exception has no cause.
     */
    @Throws(GeneralSecurityException::class)
    override fun getInstance(algorithm: String): Any {
        val names = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        val providers = ArrayList<Provider>()
        for (index in 0 until 3) {
            val provider = Security.getProvider(names[index])
            if (provider != null) {
                providers.add(provider)
            }
        }
        var firstError: Exception? = null
        for (provider in providers) {
            try {
                return (target as EngineCreator).create(algorithm, provider)
            } catch (e: Exception) {
                if (firstError == null) {
                    firstError = e
                }
            }
        }
        throw GeneralSecurityException("No good Provider found.", firstError)
    }

    /**
     * Returns the exact offset when the item is visible. Otherwise the offset is estimated from
     * the average size of the visible items.
     */
    override fun distanceTo(index: Int): Float {
        val info = (target as ListState).layoutInfo()
        // With no visible items there is nothing to estimate from, so the result is 0.
        if ((info.visibleItems as List<*>).isEmpty()) {
            return 0.0f
        }
        val items = info.visibleItems as List<*>
        val size = items.size
        var found: Any? = null
        for (position in 0 until size) {
            val item = items[position]
            if ((item as ListItemInfo).index == index) {
                found = item
                break
            }
        }
        val item = found as ListItemInfo?
        if (item == null) {
            // Estimates the distance from the average size of the visible items.
            var total = 0
            for (position in 0 until items.size) {
                total += (items[position] as ListItemInfo).size
            }
            // The average uses integer division. Sizes 100, 120 and 110 with spacing 10 give 330 /
            // 3 + 10 = 120 per step. With index 10, first visible index 4 and offset 30, the
            // estimate is 6 * 120 - 30 = 690.
            val averageStep = total / items.size + info.mainAxisSpacing
            return ((index - firstVisibleIndex()) * averageStep).toFloat() - firstVisibleOffset()
        }
        return item.offset.toFloat()
    }

    override fun firstVisibleIndex(): Int {
        return (target as ListState).scrollPosition.indexState.current()
    }

    /**
     * The continuations are copied out first, so the cancel loop does not read the vector while
     * cancellation runs. Any request still in the vector afterward causes IllegalStateException.
     */
    fun cancelAll(cause: CancellationException) {
        val requests = target as ObjectVector
        val count = requests.size
        val continuations = arrayOfNulls<PendingResume>(count)
        for (index in 0 until count) {
            continuations[index] = (requests.content[index] as PendingRequest).continuation
        }
        for (index in 0 until count) {
            // Every continuation is cancelled with the same cause.
            continuations[index]!!.cancel(cause)
        }
        if (!requests.isEmpty()) {
            throw IllegalStateException("uncancelled requests present")
        }
    }

    /**
     * Jumps without animation to the item, with a scroll offset of 0.
     */
    override fun snapToItem(index: Int) {
        (target as ListState).scrollToItem(index, 0)
    }

    /**
     * Sends the target to a remote service through a binder, with the variant choosing what is
     * sent. Variant 7 sends a telemetry record, 9 a module request with a callback binder, and any
     * other value a request payload with a result binder.
     */
    override fun accept(client: Any?, source: Any?) {
        when (variant) {
            7 -> {
                val loggingClient = client as LoggingClient
                val resultSource = source as ResultSource
                val service = loggingClient.q() as LoggingService
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(service.descriptor)
                ParcelWriter.writeTyped(parcel, target as TelemetryRecord)
                try {
                    // Uses transaction code 1 with flag 1, the one-way flag, so no reply parcel is
                    // read. The parcel is recycled even if transact throws, and the result source
                    // is completed with null right after sending.
                    service.remote.transact(1, parcel, null, 1)
                } finally {
                    parcel.recycle()
                }
                resultSource.setResult(null)
            }
            9 -> {
                val moduleClient = client as ModuleClient
                val resultSource = source as ResultSource
                // In this branch and the next, the result reaches resultSource later through the
                // callback binder, which is written into the parcel ahead of the request.
                val callback = ModuleCallback(resultSource, 0)
                val service = moduleClient.q() as ModuleService
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(service.descriptor)
                ParcelWriter.writeBinder(parcel, callback)
                ParcelWriter.writeTyped(parcel, target as ModuleRequest)
                service.transactAsync(parcel, 1)
            }
            else -> {
                val connectionClient = client as ConnectionClient
                val resultSource = source as ResultSource
                val callback = ResultBinder(resultSource, 1)
                val service = connectionClient.q() as ConnectionService
                val request = target as RequestPayload
                // This parcel comes from the service, and the binder is written into it before the
                // payload.
                val parcel = service.obtainParcel()
                val marker = ParcelCodec.marker
                parcel.writeStrongBinder(callback)
                ParcelCodec.writeParcelable(parcel, request)
                service.transactOneway(parcel, 1)
            }
        }
    }

    /**
     * Builds a request for the URL with every header added, wraps the listener in a ListenerBridge
     * and opens a socket through the HTTP client held as target. Header keys and values must be
     * Strings, or the casts throw ClassCastException.
     */
    fun openSocket(url: String, listener: SocketListener, headers: Map<*, *>): SignalSocket {
        val builder = RequestBuilder(2)
        builder.url(url)
        for (entry in headers.entries) {
            builder.addHeader(entry.key as String, entry.value as String)
        }
        val request = builder.build()
        val bridge = ListenerBridge(listener, 0)
        val socket = (target as HttpClient).newSocket(request, bridge)
        return SignalSocket(socket)
    }

    /**
     * As with sendText, only prefixed room ids reach the repository. Any other id, or a null page,
     * returns an empty page instead of null.
     */
    suspend fun loadMessages(roomId: String, limit: Int): Any {
        val chatId = if (roomId.startsWith("tg/")) {
            TextNumbers.parseAfter(3, roomId, "substring(...)")
        } else {
            null
        }
        if (chatId != null) {
            val page = (target as ChatRepository).fetchMessages(chatId.toLong(), limit) as HistoryPage?
            if (page != null) {
                return page
            }
        }
        val empty = emptyList<Any>()
        return HistoryPage(empty, empty)
    }

    /**
     * Works like loadMessages, with the limit fixed at 50.
     */
    suspend fun loadRecentMessages(roomId: String): Any {
        val chatId = if (roomId.startsWith("tg/")) {
            TextNumbers.parseAfter(3, roomId, "substring(...)")
        } else {
            null
        }
        if (chatId != null) {
            val page = (target as ChatRepository).fetchMessages(chatId.toLong(), 50) as HistoryPage?
            if (page != null) {
                return page
            }
        }
        val empty = emptyList<Any>()
        return HistoryPage(empty, empty)
    }

    /**
     * Writes into the parcel held as target. writeTextUnit relies on this method and writeFloat
     * for its layout of a byte followed by a float.
     */
    fun writeByte(value: Byte) {
        (target as Parcel).writeByte(value)
    }

    fun writeFloat(value: Float) {
        (target as Parcel).writeFloat(value)
    }

    /** Writes the unit type as a code byte, followed by the value unless the type is zero. */
    fun writeTextUnit(value: Long) {
        // Codes 1 and 2 mark the two non-zero types compared here. A non-zero type that matches
        // neither still gets code 0, but unlike the zero type it is followed by its float value.
        val type = TextUnits.rawType(value)
        val isZeroType = TextUnitTypes.isSame(type, 0L)
        var code = 0
        if (!isZeroType) {
            if (TextUnitTypes.isSame(type, 4294967296L)) {
                code = 1
            } else if (TextUnitTypes.isSame(type, 8589934592L)) {
                code = 2
            }
        }
        // The code byte always comes first, and the float follows only for a non-zero type. A type
        // that matches the first constant, with value 14, writes byte 1 and then 14.0f.
        writeByte(code.toByte())
        if (!TextUnitTypes.isSame(TextUnits.rawType(value), 0L)) {
            writeFloat(TextUnits.value(value))
        }
    }

    /**
     * Null stays null. Number key listeners and listeners already wrapped in EmojiKeys are
     * returned as they are, and any other listener is wrapped in EmojiKeys.
     */
    fun wrapKeyListener(listener: KeyListener?): KeyListener? {
        if (listener !is NumberKeyListener) {
            if (listener is EmojiKeys) {
                return listener
            }
            if (listener == null) {
                return null
            }
            if (listener is NumberKeyListener) {
                return listener
            }
            return EmojiKeys(listener)
        }
        return listener
    }

    companion object {
        /**
         * The shared instance created by getInstance. It is null until the first call.
         */
        var instance: ComponentHolder? = null

        @JvmStatic
        @Throws(CaptureFailure::class)
        fun convertYuvToJpeg(input: CaptureInput): ImagePacket {
            val packet = input.packet
            val image = packet.data as ImageFrame
            val cropRect = packet.cropRect
            val bytes: ByteArray
            try {
                bytes = JpegEncoding.yuvToJpeg(image, cropRect, input.quality, packet.rotation)
            } catch (e: EncodeFailedException) {
                throw CaptureFailure("Failed to encode the image to JPEG.", e)
            }
            val exif: ExifData
            try {
                val stream = ByteArrayInputStream(bytes)
                exif = ExifData(ExifReader(stream))
            } catch (e: IOException) {
                throw CaptureFailure("Failed to extract Exif from YUV-generated JPEG", e)
            }
            // The output image is exactly the crop, so the size and the crop rect cover the whole
            // output. A crop of (100, 50, 740, 530) gives size 640x480 and rect (0, 0, 640, 480).
            val size = Size(cropRect.width(), cropRect.height())
            val rect = Rect(0, 0, cropRect.width(), cropRect.height())
            val sourceTransform = packet.transform
            val unitRect: RectF = Transforms.unitRect
            val matrix = Matrix(sourceTransform)
            // Shifts the sensor transform by minus the crop origin so coordinates fall in the
            // cropped image. For that crop the shift is (-100, -50).
            matrix.postTranslate(-cropRect.left.toFloat(), -cropRect.top.toFloat())
            // Format 256 is recorded because the output is now JPEG, whatever the input format
            // was.
            return ImagePacket(bytes, exif, 256, size, rect, packet.rotation, matrix, packet.captureResult)
        }

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ComponentHolder {
            val applicationContext = context.applicationContext
            synchronized(ComponentHolder::class.java) {
                var holder = instance
                if (holder == null) {
                    holder = ComponentHolder(applicationContext)
                    instance = holder
                }
                return holder
            }
        }
    }
}
