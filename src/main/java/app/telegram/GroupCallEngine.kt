package app.telegram

import android.content.Context
import java.nio.ByteBuffer
import org.telegram.messenger.voip.Instance
import org.telegram.messenger.voip.NativeInstance
import win.discussion.tg.webrtc.SurfaceViewRenderer
import win.discussion.tg.webrtc.VideoSink

/**
 * Wraps the native group-call engine ([NativeInstance]) behind [CallEngine].
 */
class GroupCallEngine(context: Context) : CallEngine {

    val appContext: Context = context.applicationContext

    // The 1:1 call's instance and its capturer, torn down by releaseInstance().
    var previousInstance: NativeInstance? = null
    var previousCapturerHandle = 0L

    // The active group instance, its capturer and its incoming video output.
    var groupInstance: NativeInstance? = null
    var capturerHandle: Long = 0
    var incomingVideoOutput: Long = 0

    var videoRenderer: SurfaceViewRenderer? = null
    var videoSink: VideoSink? = null

    // Whether the native engine can be used; resolved once.
    val lazyState: Lazy<Boolean> = lazy {
        // Any throwable while loading the class, including linkage errors, makes this false.
        runCatching { Class.forName(NativeInstance::class.java.name) }.isSuccess
    }

    /** The 1:1 call's instance: [startCall] makes it, [releaseInstance] tears it down. */
    val nativeInstance: NativeInstance? get() = previousInstance

    /** Starts the 1:1 engine for a ready call; its signaling and states go to [start]'s handlers. */
    fun startCall(start: CallStart) {
        val listener = SignalingListener(start)
        val instance = NativeInstance.make(start.version, start.configJson, start.servers, start.encryptionKey, start.isOutgoing, start.remoteSink)
        instance.setOnSignalingDataListener(listener)
        instance.setOnStateUpdatedListener(listener)
        previousInstance = instance
    }

    fun sendStreamPart(timestampMs: Long, data: ByteArray?, size: Int, channelId: Long) {
        // When data is null the given size is passed, otherwise the array length replaces it;
        // nothing happens without a group instance.
        groupInstance?.onStreamPartAvailable(timestampMs, data?.let(ByteBuffer::wrap), data?.size ?: size, channelId, 0, 0)
    }

    override fun setVideoEnabled(enabled: Boolean): Boolean {
        val instance = groupInstance ?: return false
        // A capturer is created only once; if creating it fails, the video state is left unchanged
        // and false is returned.
        if (enabled && capturerHandle == 0L) {
            val handle = runCatching {
                NativeInstance.createVideoCapturer(videoRenderer, 1)
            }.getOrDefault(0L)
            if (handle == 0L) return false
            capturerHandle = handle
            instance.setupOutgoingVideoCreated(handle)
        }
        // Video state 2 is sent when enabled and 0 when disabled; a native failure here is
        // ignored.
        runCatching { instance.setVideoState(if (enabled) 2 else 0) }
        return true
    }

    fun releaseInstance() {
        // The previous fields are cleared before teardown, so a second call finds nothing to
        // release.
        val instance = previousInstance
        val handle = previousCapturerHandle
        previousInstance = null
        previousCapturerHandle = 0
        if (handle != 0L) {
            // The capturer is detached from the instance before it is destroyed.
            instance?.let { runCatching { it.clearVideoCapturer() } }
            runCatching { NativeInstance.destroyVideoCapturer(handle) }
        }
        if (instance != null) {
            Instance.destroyInstance()
            runCatching { instance.stop() }
        }
    }

    fun stopGroupCall() {
        val instance = groupInstance
        groupInstance = null
        // The output id is zeroed before removal so it is never removed twice.
        if (incomingVideoOutput != 0L) {
            val output = incomingVideoOutput
            incomingVideoOutput = 0
            instance?.let { runCatching { it.removeIncomingVideoOutput(output) } }
        }
        val handle = capturerHandle
        capturerHandle = 0
        videoRenderer = null
        videoSink = null
        if (instance != null) {
            if (handle != 0L) runCatching { instance.clearVideoCapturer() }
            runCatching { instance.stopGroup() }
        }
        // The capturer is destroyed only after the instance has cleared it and stopped.
        if (handle != 0L) runCatching { NativeInstance.destroyVideoCapturer(handle) }
    }

}

/** The call engine under the name [ComponentFactory] builds it by (kind 0), shared by the 1:1 and group calls. */
typealias NativeCallEngine = GroupCallEngine
