/*
 * Sets up a call in a fixed order. A caller first creates the call on the server. Then ICE servers
 * and video quality are fetched, audio focus and routing are taken, the shared
 * PeerConnectionFactory is built or reused, local tracks are added, and the signaling socket is
 * opened. The quality fetch runs in parallel from the start and is awaited only after the ICE
 * fetch. Each step writes fields on Call (callId, peerSdp, media, state.connection, signaling)
 * that hangUp, SignalHandler and ringTimeout read later.
 */
package app.calls.ui

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import app.audio.focus.AudioFocusListener
import app.call2.CallManager
import app.call2.CallQuality
import app.call2.RtcEnvironment
import app.rtc.control.CallHolder
import app.calls.events.CallContextHolder
import app.chat.ui.IceServerParser
import app.chat.ui.SignalingUrls
import app.rtc.signaling.CallSocketListener
import app.rtc.signaling.IceServerSpec
import app.rtc.signaling.CallEndReason
import app.rtc.signaling.CallParams
import app.rtc.signaling.CallStatus
import app.rtc.signaling.ErrorResult
import app.rtc.signaling.OkResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.audio.JavaAudioDeviceModule

internal suspend fun CoroutineScope.startCall(call: Call) {
    // Started before any other network work so the quality request overlaps createCall and the ICE
    // fetch.
    val qualityJob = async { sessionFetch(call) }

    if (call.role == CallParams.CALLER) {
        val api = call.api
        val session = call.session
        val peer = call.uiState.value.peer
        val video = call.uiState.value.video
        val result = withContext(Dispatchers.IO) { api.createCall(peer, video, session) }
        when (result) {
            is ErrorResult -> {
                val uiState = call.uiState
                val current = uiState.value
                // Maps each server error code to a user message; any unrecognised code gets the
                // generic text.
                val message = when (result.code) {
                    "auth_required" -> "Sign in to make calls."
                    "self_call" -> "You cannot call yourself."
                    "rate_limited" -> "Too many calls \u2014 wait a moment."
                    "unknown_user" -> "That person is not on Chatnest."
                    "not_mutual" -> "Only mutual contacts can call."
                    else -> "Could not start the call."
                }
                // Sets the ended UI state directly instead of going through the session, then
                // releases audio and the still-null media.
                uiState.value = current.copy(
                    status = CallStatus.ENDED,
                    endReason = CallEndReason.ERROR,
                    errorMessage = message,
                )
                call.release()
                return
            }
            is OkResult -> {
                // On success the server returns the new call id and the peer's offer SDP.
                call.callId = result.callId
                call.peerSdp = result.offer
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    // For a callee this is the id given at construction; without one the call cannot proceed and
    // fails as no_call_id.
    val callId = call.callId
    if (callId == null) {
        Call.fail(call, "no_call_id")
        return
    }

    val api = call.api
    val iceJson = withContext(Dispatchers.IO) { api.fetchIceConfig() }
    // Malformed ICE configuration falls back to an empty server list.
    val iceServers: List<IceServerSpec> = if (iceJson != null) {
        try {
            // A top-level iceServers array is parsed as a list; otherwise the whole object is
            // passed to fromObject.
            val json = runCatching { JSONObject(iceJson) }.getOrNull()
            if (json == null) {
                emptyList()
            } else if (json.has("iceServers")) {
                IceServerParser.fromArray(json.getJSONArray("iceServers"))
            } else {
                IceServerParser.fromObject(json)
            }
        } catch (e: Exception) {
            emptyList()
        }
    } else {
        emptyList()
    }

    val video = call.uiState.value.video
    val qualityName = qualityJob.await()
    // Example: "hd" gives HD, "fhd" gives FHD, and null or any other string gives SD.
    val quality = if (qualityName == "hd") CallQuality.HD else if (qualityName == "fhd") CallQuality.FHD else CallQuality.SD

    val audio = call.audio
    // The listener and request are kept on AudioRoute so release can abandon this focus later.
    audio.focusListener = AudioFocusListener()
    val builder = AudioFocusRequest.Builder(1)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(2).setContentType(1).build())
    val request = builder.setOnAudioFocusChangeListener(audio.focusListener as AudioFocusListener).build()
    audio.focusRequest = request
    val audioManager = audio.audioManager as AudioManager
    audioManager.requestAudioFocus(request)
    audioManager.mode = 3
    val headset = audio.findWiredHeadset() != null
    // The speaker is used for video calls without a wired headset, and for a call whose Speaker was
    // tapped while it still connected. Other calls start on the earpiece (or the headset).
    audio.speakerOn = call.uiState.value.speaker || video && !headset
    audio.applyRoute()
    // Reflects the route actually chosen back into the UI state.
    call.uiState.value = call.uiState.value.copy(speaker = audio.speakerOn)

    val context = call.context
    // Locked on RtcEnvironment so two calls starting together create one factory; it is stored for
    // reuse and not disposed by mediaTeardown.
    val factory: PeerConnectionFactory = synchronized(RtcEnvironment) {
        val existing = RtcEnvironment.factory
        if (existing != null) {
            existing
        } else {
            // Global initialization happens only here, once, before the first factory is built.
            PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                    .setEnableInternalTracer(false)
                    .createInitializationOptions()
            )
            val eglContext = RtcEnvironment.egl.eglBaseContext
            val module = JavaAudioDeviceModule.builder(context.applicationContext)
                .setUseHardwareAcousticEchoCanceler(true)
                .setUseHardwareNoiseSuppressor(true)
                .createAudioDeviceModule()
            val created: PeerConnectionFactory = PeerConnectionFactory.builder().setAudioDeviceModule(module)
                .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglContext, true, true))
                .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglContext))
                .createPeerConnectionFactory()
            RtcEnvironment.factory = created
            created
        }
    }

    val media = CallManager(call.context, factory, iceServers, CallContextHolder(call, 10), quality)
    val audioSource = factory.createAudioSource(MediaConstraints())
    media.audioSource = audioSource
    // The tracks and their source are stored on CallManager so mediaTeardown can dispose them.
    val audioTrack = factory.createAudioTrack("dw-audio", audioSource)
    // A mute tapped while the call was still connecting holds for its microphone.
    audioTrack.setEnabled(!call.uiState.value.muted)
    media.audioTrack = audioTrack
    media.peerConnection.addTrack(audioTrack, listOf("dw-stream"))
    if (video) {
        media.openCamera()
        // A camera turned off while the call was still connecting stays off, as the toggle leaves it.
        media.videoTrack?.setEnabled(call.uiState.value.cameraOn)
        // The VP9 preference is applied only when a camera track was opened.
        media.preferVp9Codec()
    }
    call.media = media

    val session = call.state
    // hangUp, ringTimeout and SignalHandler reach the signaling socket through this holder.
    session.connection = CallHolder(call, 10)
    session.muted = video

    val http = call.http
    // Only a caller passes the offer SDP into the URL; a callee passes null.
    val url = SignalingUrls.build(call.serverUrl, callId, if (call.role == CallParams.CALLER) call.peerSdp else null)
    val listener = CallSocketListener(call)
    // With a session token, it is sent both as a bearer header and as a cookie; without one, no
    // headers are sent.
    val token = call.session.value as String?
    val headers = if (token == null) {
        emptyMap()
    } else {
        mapOf(
            "authorization" to "Bearer $token",
            "cookie" to "dw_session=$token",
        )
    }
    call.signaling = http.connect(url, listener, headers)
    // Published once the socket is held: an End tapped while the call connected ends it here, and
    // release closes that socket, so the server ends the call and it no longer rings at the callee.
    session.publishState()
}
