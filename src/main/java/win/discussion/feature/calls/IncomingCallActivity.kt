package win.discussion.feature.calls

import H1.r_2
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.X_2
import c.m_2
import app.calls.ui.CallActivityUtils
import android.net.Uri
import android.provider.Settings
import app.calls.ui.CallUiLambda as CallContainer
import app.calls.ui.declineCall
import callui.IncomingCallTask
import callui.IncomingCallWatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.calls.ui.PermissionResultHandler
import j5.B_2
import j5.s0_2
import j5.c
import v0.O_2
import v0.b0_2
import v0.d_2
import j5.*

class IncomingCallActivity : m_2() {
    var callId: String? = null
    var sessionToken: String? = null
    var ringtone: MediaPlayer? = null
    var vibrator: Vibrator? = null
    var answerHandled = false
    var watchJob: s0_2? = null
    /** The ring's 66 s ([IncomingCallTask]); a second ring taken in onNewIntent starts them anew. */
    var ringJob: s0_2? = null
    /** When the shown ring rang (time since boot, as its notification tells): its 66 s run from there, also on a turned screen. */
    var ringStartedAt = 0L
    /** State, so that a second ring taken in onNewIntent shows its caller. */
    var peerName by d_2.N("someone", O_2.Q)
    val videoRequested: b0_2<Boolean> = d_2.N(false, O_2.Q)
    val incomingStatus: b0_2<Any?> = d_2.N(null, O_2.Q)
    var baseUrl = ""
    val isAnswering: b0_2<Boolean> = d_2.N(false, O_2.Q)

    /** Set once the microphone was refused: answering stays disabled and Settings is offered. */
    val permissionsRequested: b0_2<Boolean> = d_2.N(false, O_2.Q)
    val permissionLauncher: ActivityResultLauncher<Array<String>>

    init {
        val contract = ActivityResultContracts.RequestMultiplePermissions()
        val callback = PermissionResultHandler(this)
        // Result launchers must be registered before the activity reaches STARTED, which is why
        // this runs in the constructor. Later registration throws.
        permissionLauncher = registerForActivityResult(contract, callback)
    }

    fun joinCall(video: Boolean) {
        // The ringtone and vibration stop before any early finish, so a missing id never leaves
        // the device ringing.
        stopIncomingCallFeedback()
        val id = callId
        if (id == null) {
            finish()
            return
        }
        val intent = Intent(this, CallService::class.java)
            .setAction("win.discussion.feature.calls.action.JOIN_INCOMING")
            .putExtra("win.discussion.feature.calls.extra.CALL_ID", id)
            .putExtra("win.discussion.feature.calls.extra.PEER_NAME", peerName)
            .putExtra("win.discussion.feature.calls.extra.VIDEO", video)
            .putExtra("win.discussion.feature.calls.extra.BASE_URL", baseUrl)
            .putExtra("win.discussion.feature.calls.extra.SESSION_TOKEN", sessionToken)
        // A foreground-service start obliges the service to call startForeground promptly.
        startForegroundService(intent)
        startActivity(Intent(this, InCallActivity::class.java))
        r_2(this).b(4102, null)
        finish()
    }

    fun requestPermissionsAndJoin() {
        val video = isVideoCall()
        val missing = buildList {
            // Any result other than 0 counts as not granted. Camera is checked only for video
            // calls.
            if (ContextCompat.checkSelfPermission(this@IncomingCallActivity, "android.permission.RECORD_AUDIO") != 0) {
                add("android.permission.RECORD_AUDIO")
            }
            if (video && ContextCompat.checkSelfPermission(this@IncomingCallActivity, "android.permission.CAMERA") != 0) {
                add("android.permission.CAMERA")
            }
        }
        if (missing.isEmpty()) {
            joinCall(isVideoCall())
            return
        }
        // When permissions are missing, joining is left to the registered result callback.
        permissionLauncher.launch(missing.toTypedArray())
    }

    fun isVideoCall(): Boolean {
        return videoRequested.value
    }

    fun handleIntent(intent: Intent?) {
        callId = intent?.getStringExtra("win.discussion.feature.calls.extra.CALL_ID")
        val name = intent?.getStringExtra("win.discussion.feature.calls.extra.PEER_NAME") ?: ""
        // A missing or empty name falls back to "someone".
        peerName = if (name.length == 0) "someone" else name
        videoRequested.value = intent?.getBooleanExtra("win.discussion.feature.calls.extra.VIDEO", false) ?: false
        baseUrl = intent?.getStringExtra("win.discussion.feature.calls.extra.BASE_URL") ?: ""
        sessionToken = intent?.getStringExtra("win.discussion.feature.calls.extra.SESSION_TOKEN")
        incomingStatus.value = null
        // The previous watcher is cancelled on every intent, even when the new intent has no id or
        // URL to start another.
        watchJob?.c(null)
        val id = callId
        val url = baseUrl
        // Watching needs both a non-empty id and a base URL.
        if (id != null && id.length != 0 && url.length != 0) {
            watchJob = B_2.s(X_2.g(this), null, IncomingCallWatcher(null, url, id, this), 3)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 27 methods (minSdk is 26): gated, as CallActivityUtils asks of its callers.
        if (Build.VERSION.SDK_INT >= 27) {
            CallActivityUtils.showIncomingOverLockScreen(this)
            CallActivityUtils.turnScreenOnForIncoming(this)
        }
        handleIntent(intent)
        // A turned screen keeps its ring's start (its saved state); a new screen's ring started when it rang (told by
        // its notification: the screen may be opened from the heads-up later).
        ringStartedAt = savedInstanceState?.getLong("ring_started_at")
            ?: intent.getLongExtra("win.discussion.feature.calls.extra.RING_STARTED_AT", SystemClock.elapsedRealtime())
        val id = callId
        // Without a call id the activity finishes straight away, with no UI, ringtone or
        // vibration.
        if (id != null && id.length != 0) {
            d.e_2.a(this, D0.d_2(581945209, CallContainer(this, 1), true))
            // A ringtone failure is swallowed, so the call screen still shows silently. Looping
            // keeps it ringing until stopped.
            runCatching {
                val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                val player = MediaPlayer()
                ringtone = player
                player.setDataSource(this, ringtoneUri)
                player.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                player.isLooping = true
                player.prepare()
                player.start()
            }
            runCatching {
                vibrator = getSystemService(Vibrator::class.java)?.apply {
                    // Pattern: wait 0 ms, vibrate 800 ms, pause 800 ms. Repeat index 0 loops it
                    // until cancel().
                    vibrate(VibrationEffect.createWaveform(longArrayOf(0L, 800L, 800L), 0))
                }
            }
            ringJob = B_2.s(X_2.g(this), null, IncomingCallTask(this, null), 3)
            return
        }
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("ring_started_at", ringStartedAt)
    }

    override fun onDestroy() {
        stopIncomingCallFeedback()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val ringing = callId
        // Kept as the screen's intent, which a recreated screen (a rotation) reads in onCreate.
        setIntent(intent)
        handleIntent(intent)
        // A new ring's 66 s run from its own start, as its notification's and its caller's do, and its
        // Accept asks for the microphone anew; the ringing call's own notification, tapped to come
        // back to the screen, keeps both.
        if (callId == ringing) return
        permissionsRequested.value = false
        answerHandled = false
        isAnswering.value = false
        ringStartedAt = intent.getLongExtra("win.discussion.feature.calls.extra.RING_STARTED_AT", SystemClock.elapsedRealtime())
        ringJob?.c(null)
        ringJob = B_2.s(X_2.g(this), null, IncomingCallTask(this, null), 3)
    }

    fun stopIncomingCallFeedback() {
        // Stop and release are guarded separately, so release still runs if stop throws. Calling
        // this twice is harmless because the fields are nulled.
        runCatching { ringtone?.stop() }
        runCatching { ringtone?.release() }
        ringtone = null
        vibrator?.cancel()
        vibrator = null
        // Notification id derived from the call id, kept within [1000000, 2000000)
        if (!isChangingConfigurations) r_2(this).b(Math.floorMod((callId ?: "call").hashCode(), 1000000) + 1000000, "dw-push")
    }

    /** Accept: handled once; the microphone (and the camera for video) is asked for, then the call is joined. */
    fun onAcceptTapped() {
        if (answerHandled) return
        answerHandled = true
        isAnswering.value = true
        requestPermissionsAndJoin()
    }

    /** Decline: the caller is told over the call socket, the ring stops and the screen closes. */
    fun onDecline() {
        answerHandled = true
        stopIncomingCallFeedback()
        val id = callId
        if (id != null && baseUrl.isNotEmpty()) declineCall(baseUrl, id, sessionToken)
        finish()
    }

    /** The app's system settings page, where the refused microphone can be allowed. */
    fun openSettings() {
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
    }
}
