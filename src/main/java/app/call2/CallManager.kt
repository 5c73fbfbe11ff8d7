/*
 * Sets up one WebRTC peer connection from the given ICE server specs and owns the local camera
 * video and the remote video track of a call. The init block builds the connection with
 * unified-plan SDP and continual candidate gathering, and registers a PeerObserver that reports
 * remote tracks back through updateRemoteTrack. openCamera picks a camera and tries the requested
 * size, then 960x540 after a camera access error, and hands a working capturer to startCapture,
 * which attaches the track and caps its bitrate. Queued remote candidates reach the connection
 * through flushIceCandidates, and UI changes go through the Call held by the model.
 */
package app.call2

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.util.Log
import app.calls.ui.Call
import app.rtc.signaling.IceServerSpec
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.IceCandidate
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpParameters
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import app.calls.events.CallContextHolder

class CallManager(
    private val context: Context,
    private val factory: PeerConnectionFactory,
    iceServers: List<IceServerSpec>,
    val model: CallContextHolder,
    val quality: CallQuality
) {
    val peerConnection: PeerConnection
    var videoSource: VideoSource? = null
        private set
    var videoTrack: VideoTrack? = null
        private set
    var audioSource: AudioSource? = null
    var audioTrack: AudioTrack? = null
    var capturer: CameraVideoCapturer? = null
    var surfaceHelper: SurfaceTextureHelper? = null
    var active: Boolean = false
    /**
     * Written from the observer's callback via updateRemoteTrack and read elsewhere, so the field
     * is volatile to make the newest reference visible across threads.
     */
    @Volatile
    var remoteVideoTrack: VideoTrack? = null
    /**
     * Only flushIceCandidates empties this list in the code shown.
     */
    val pendingCandidates = ArrayList<IceCandidate>()

    init {
        val servers = iceServers.map { spec ->
            val builder = PeerConnection.IceServer.builder(spec.urls)
            val username = spec.username
            val credential = spec.credential
            // Credentials are set only when both are present; a spec with just one of them gets
            // neither.
            if (username != null && credential != null) {
                builder.setUsername(username).setPassword(credential)
            }
            builder.createIceServer()
        }
        val config = PeerConnection.RTCConfiguration(servers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }
        // A null from the factory becomes an exception, so the non-null peerConnection field is
        // assigned whenever construction succeeds.
        peerConnection = factory.createPeerConnection(config, PeerObserver(this))
            ?: throw IllegalStateException("peer connection creation failed")
    }

    fun flushIceCandidates() {
        if (pendingCandidates.isEmpty()) return
        // The list is copied and cleared before adding, so each queued candidate is tried once;
        // runCatching keeps one rejected candidate from stopping the rest, and a rejected one is
        // dropped.
        val snapshot = pendingCandidates.toList()
        pendingCandidates.clear()
        for (candidate in snapshot) {
            runCatching { peerConnection.addIceCandidate(candidate) }
        }
    }

    fun updateRemoteTrack(track: VideoTrack) {
        // onTrack and onAddTrack can both report the same track, so the identity check keeps the
        // second report from touching the UI again.
        if (remoteVideoTrack === track) return
        remoteVideoTrack = track
        val state = model.call as Call
        val uiState = state.uiState
        // Marks remote video as present and clears any earlier error text.
        uiState.value = uiState.value.copy(remoteVideo = true, errorMessage = null)
    }

    fun openCamera() {
        val profile = quality
        val encoding = Camera2Enumerator(context)
        // Prefers a front-facing camera, else the first one; with no cameras it returns before any
        // source or helper is created.
        val deviceName = encoding.deviceNames.firstOrNull { encoding.isFrontFacing(it) }
            ?: encoding.deviceNames.firstOrNull()
            ?: return
        val source = factory.createVideoSource(false)
        val helper = SurfaceTextureHelper.create("dw-capture", RtcEnvironment.getEglBase().eglBaseContext)
        val camera = encoding.createCapturer(deviceName, null)
        // Nothing owns the source and helper yet, so they are released here.
        if (camera == null) {
            source.dispose()
            helper.dispose()
            return
        }
        try {
            camera.initialize(helper, context, source.capturerObserver)
            camera.startCapture(profile.width, profile.height, 24)
        } catch (e: CameraAccessException) {
            Log.w("DwCall", "camera capture failed at ${profile.width}x${profile.height}, retrying sd", e)
            runCatching { camera.dispose() }
            // A call already at SD gets no retry, because the retry would ask for the same
            // quality.
            if (profile != CallQuality.SD) {
                val sdCapturer = runCatching { encoding.createCapturer(deviceName, null) }.getOrNull()
                if (sdCapturer != null) {
                    val sdResult = runCatching {
                        sdCapturer.initialize(helper, context, source.capturerObserver)
                        // The retry reuses the same source and helper with a fresh capturer, so
                        // only the capturer is disposed if it fails.
                        sdCapturer.startCapture(960, 540, 24)
                    }
                    if (sdResult.isSuccess) {
                        startCapture(sdCapturer, source, helper, CallQuality.SD)
                        return
                    }
                    runCatching { sdCapturer.dispose() }
                }
            }
            // Every attempt failed: the fields stay null and the call goes on without local video.
            source.dispose()
            helper.dispose()
            return
        }
        startCapture(camera, source, helper, profile)
    }

    private fun startCapture(
        camera: CameraVideoCapturer,
        source: VideoSource,
        helper: SurfaceTextureHelper,
        profile: CallQuality
    ) {
        // The fields take ownership of the capturer, source and helper from here on.
        capturer = camera
        videoSource = source
        surfaceHelper = helper
        val track = factory.createVideoTrack("dw-video", source)
        videoTrack = track
        val sender = peerConnection.addTrack(track, listOf("dw-stream"))
        sender?.let { rtpSender ->
            val params = rtpSender.parameters
            if (params != null) {
                // Only the first encoding is capped; MAINTAIN_FRAMERATE tells WebRTC to lower
                // resolution rather than frame rate when bandwidth is short.
                params.encodings.firstOrNull()?.maxBitrateBps = profile.maxBitrate
                params.degradationPreference = RtpParameters.DegradationPreference.MAINTAIN_FRAMERATE
                rtpSender.setParameters(params)
            }
        }
        val state = model.call as Call
        val uiState = state.uiState
        // Reports the quality actually running, which is SD after a fallback.
        uiState.value = uiState.value.copy(cameraQuality = profile)
    }

    fun preferVp9Codec() {
        runCatching {
            val caps = factory.getRtpSenderCapabilities(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO)
            val codecs = caps.codecs
            val ordered = CodecPrioritizer.prioritizeVp9(codecs)
            // An identical list means the order needs no change; this return leaves
            // preferVp9Codec, since runCatching is inline.
            if (ordered === codecs) return
            // Only video transceivers that exist at this moment are changed, so this needs to run
            // after the video track is added.
            peerConnection.transceivers.filter { transceiver ->
                transceiver.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
            }.forEach { transceiver ->
                // A rejected preference throws, and is logged below.
                transceiver.setCodecPreferences(ordered)
            }
        }.onFailure { error ->
            Log.w("DwCall", "vp9 preference not applied", error)
        }
    }
}
