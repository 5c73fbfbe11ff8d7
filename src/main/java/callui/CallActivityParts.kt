package callui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.calls.ui.Call
import app.calls.ui.CallBinder
import app.calls.ui.CallUiState
import app.calls.ui.VideoStage
import app.calls.ui.cleanupCall
import app.calls.ui.updateCallStatus
import app.calls.ui.waitForDestroy
import app.rtc.signaling.CallStatus
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import win.discussion.feature.calls.InCallActivity
import win.discussion.feature.calls.IncomingCallActivity

/*
 * The in-call and incoming-call screens' effects and callbacks, as InCallActivity and
 * IncomingCallActivity build them (the Continuation of the effects is the lowered coroutine's and
 * is not used).
 */

/**
 * A coroutine body in the shape that lowered code launches (LaunchedEffect, launch): a Function2 of
 * the scope and the completion that runs [run].
 */
abstract class CoroutineBlock : (CoroutineScope, Continuation<Unit>) -> Any? {
    abstract suspend fun run(scope: CoroutineScope)

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
        suspend { run(scope) }.startCoroutineUninterceptedOrReturn(completion)
}

/**
 * The in-call screen's effect while no call is attached: bound to a service that holds no call, the
 * screen has nothing to show and closes; not bound yet, it waits.
 */
class MissingCallEffect(
    private val binder: CallBinder?,
    private val activity: InCallActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : CoroutineBlock() {
    override suspend fun run(scope: CoroutineScope) {
        if (binder != null && binder.service.controller == null) activity.finish()
    }
}

/** Relaunched on each status of the call: once it has ended, the screen shows it briefly, then closes. */
class StatusEffect(
    private val activity: InCallActivity,
    private val state: State<CallUiState>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : CoroutineBlock() {
    override suspend fun run(scope: CoroutineScope) {
        if (state.value.status == CallStatus.ENDED) {
            // As long as the service waits before it stops.
            delay(1500)
            activity.finish()
        }
    }
}

/**
 * The call screen's video area: the peer's video (when it sends one) and the own camera as the
 * pip, with the badge for a video call whose camera did not open and the capture quality as label.
 */
class VideoContent(
    private val activity: InCallActivity,
    private val controller: Call,
    private val state: State<CallUiState>,
) : (Modifier, Composer, Int) -> Unit {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int) {
        val ui = state.value
        val media = controller.media
        val local = if (ui.cameraOn) media?.videoTrack else null
        val cameraUnavailable = ui.video && ui.cameraOn && media != null && media.videoTrack == null
        activity.RenderVideoTiles(
            modifier, cameraUnavailable, ui.remoteVideo, media?.remoteVideoTrack, local,
            ui.cameraQuality?.name, composer, 0,
        )
    }
}

/** A tap on the pip swaps the two videos, when both are there. */
class SwapVideoAction(
    private val hasLocal: Boolean,
    private val hasRemoteVideo: Boolean,
    private val stage: MutableState<VideoStage>,
) : () -> Unit {
    override fun invoke() {
        if (!hasLocal || !hasRemoteVideo) return
        stage.value = VideoStage.`copy$default`(stage.value, !stage.value.largeIsLocal, 0f, 0f, 6)
    }
}

/**
 * Dragging the pip's handle resizes it by the drag's steps, each side kept between 72 dp and
 * three fifths of the screen's shorter side ([minSide], in dp).
 */
class PipGestureHandler(
    private val minSide: Int,
    private val stage: MutableState<VideoStage>,
) : (Dp, Dp) -> Unit {
    override fun invoke(dx: Dp, dy: Dp) {
        val max = maxOf(72f, minSide * 0.6f)
        val current = stage.value
        stage.value = VideoStage(
            current.largeIsLocal,
            (current.pipWidthDp + dx.value).coerceIn(72f, max),
            (current.pipHeightDp + dy.value).coerceIn(72f, max),
        )
    }
}

/** The ring's life while the incoming screen is started: unanswered after 66 s it closes; then the ring stops. */
class IncomingCallTask(
    private val activity: IncomingCallActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : CoroutineBlock() {
    override suspend fun run(scope: CoroutineScope) {
        cleanupCall(scope.launch { waitForDestroy(activity) }, activity)
    }
}

/** Looks the ringing call up on the server: whether it is a video call, and where the caller is. */
class IncomingCallWatcher(
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val serverUrl: String,
    private val callId: String,
    private val activity: IncomingCallActivity,
) : CoroutineBlock() {
    override suspend fun run(scope: CoroutineScope) {
        updateCallStatus(activity, serverUrl, callId)
    }
}
