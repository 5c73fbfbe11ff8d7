/*
 * Shows the screen of a running call. onCreate lets the screen appear over the lock screen on API
 * 27 and up, binds to CallService and sets the Compose content. Content reads callState: with no
 * binder or no controller it draws a placeholder, and otherwise it passes the controller's uiState
 * and its microphone, camera, speaker and hang-up actions to CallScreen. RenderVideoTiles draws
 * one large video and, when there is one, a small tile that can be resized and, when both videos
 * exist, tapped to swap which track is large, plus an audio-only badge and an optional label.
 * onDestroy undoes the binding only if bindService reported success.
 */
package win.discussion.feature.calls

import H0.b_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import O0.K_2
import O0.u_2
import a3.f_2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.compose.foundation.layout.c_2
import androidx.compose.ui.platform.LocalConfiguration
import c.m_2
import c0.p_2
import app.call.screen.CallScreen
import app.calls.ui.CallActivityUtils
import app.calls.ui.CallUiLambda as CallContainer
import app.calls.ui.CallBinder
import app.calls.ui.ResizableVideoBox
import app.calls.ui.VideoTrackView
import app.calls.ui.CallServiceConnection
import app.calls.ui.InCallLambda as ContentRestart
import app.calls.ui.ToggleActionLambda as ControllerToggle
import callui.MissingCallEffect
import callui.PipGestureHandler
import callui.StatusEffect
import callui.SwapVideoAction
import callui.VideoContent
import app.calls.ui.VideoStage
import app.calls.ui.VideoContentLambda as VideoTilesRestart
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.chat.ui.I4_2
import org.webrtc.VideoTrack
import s0.v1_2
import v0.O_2
import v0.U_2
import v0.b0_2
import v0.d_2
import v0.l_2
import v0.o_2
import v0.*

class InCallActivity : m_2() {
    // @JvmField makes this a plain public field with no getter. Content reads its value on each
    // pass, and a null binder, or a binder whose service has no controller, sends Content down the
    // placeholder path.
    @JvmField
    val callState: b0_2<CallBinder?> = d_2.N(null, O_2.Q)
    // Holds bindService's return value. onDestroy checks it because unbindService throws
    // IllegalArgumentException for a connection that was never bound.
    var isServiceBound = false
    // The same instance must be passed to both bindService and unbindService, so it is created
    // once per activity.
    val serviceConnection = CallServiceConnection(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 27 methods (minSdk is 26): gated, as CallActivityUtils asks of its callers.
        if (Build.VERSION.SDK_INT >= 27) CallActivityUtils.showInCallOverLockScreen(this)
        // BIND_AUTO_CREATE starts CallService if it is not already running. The result is kept so
        // that onDestroy unbinds only after a bind that succeeded.
        isServiceBound = bindService(Intent(this, CallService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        // Installs the Compose content. IncomingCallActivity builds its content the same way but
        // passes 1 as the second CallContainer argument, where this screen passes 0.
        d.e_2.a(this, D0.d_2(686241689, CallContainer(this, 0), true))
    }

    override fun onDestroy() {
        if (isServiceBound) {
            unbindService(serviceConnection)
        }
        // Unbinding comes before super.onDestroy, while the activity is still a valid Context for
        // unbindService.
        super.onDestroy()
    }

    fun Content(changed: Int, composer: o_2) {
        composer.X(979117165)
        // Worked masks: if composer.i(this) is false the term is 2, and with changed = 0 the
        // result is (2 or 0) and 3 = 2, so the body is skipped when composer.C() also holds. If
        // composer.i(this) is true the term is 4, which adds nothing to the low two bits, so the
        // result is 2 only when changed itself has low bits 2.
        if ((((if (composer.i(this)) 4 else 2) or changed) and 3) == 2 && composer.C()) {
            composer.Q()
        } else {
            val binder = callState.value
            // A bound binder can still lack a controller. Both null cases share the placeholder
            // below.
            val controller = if (binder != null) binder.service.controller else null
            composer.V(333762158)
            val empty = l_2.a
            if (binder == null || controller == null) {
                composer.V(-1633490746)
                val effectInputsChanged = composer.i(binder) or composer.i(this)
                var missingEffect = composer.L()
                // Each callback in this method follows the same pattern. A new object is built
                // only when an input check reports a change or the stored slot still holds the
                // empty marker, and it is then stored with f0. Otherwise the stored object is
                // reused, so unchanged inputs keep the same lambda instance.
                if (effectInputsChanged || missingEffect === empty) {
                    missingEffect = MissingCallEffect(binder, this, null)
                    composer.f0(missingEffect)
                }
                composer.q(false)
                // The effect is handed to d_2.f together with binder, the value it was rebuilt
                // for.
                d_2.f(missingEffect as Y4.e_2<*, *, *>, binder, composer)
                // Dark full-screen placeholder while no call is attached
                p_2.a(androidx.compose.foundation.a_2.b(c_2.c, K_2.d(4279242772L), K_2.a), composer, 6)
                composer.q(false)
                val scope = composer.u()
                if (scope != null) {
                    scope.d = ContentRestart(this, changed, 0)
                }
                // This early return skips the scope setup at the end of the method, so this path
                // registers its own ContentRestart first. It uses the tag 0, where the normal path
                // uses 1.
                return
            }
            composer.q(false)
            // uiStateHolder is read twice: here for CallScreen, and again later for the status
            // effect. This lets the effect see the holder's current value.
            val uiStateHolder = d_2.v(controller.uiState, composer)
            val uiState = uiStateHolder.value
            composer.V(-1633490746)
            // The microphone, camera and speaker toggles are all ControllerToggle objects, told
            // apart only by the last argument (0, 1 and 2). Each is rebuilt when the controller or
            // the holder changes.
            val microphoneInputsChanged = composer.i(controller) or composer.g(uiStateHolder)
            var microphoneToggle = composer.L()
            if (microphoneInputsChanged || microphoneToggle === empty) {
                microphoneToggle = ControllerToggle(controller, uiStateHolder, 0)
                composer.f0(microphoneToggle)
            }
            val onToggleMicrophone = microphoneToggle as Y4.a_2<*>
            composer.q(false)
            composer.V(-1633490746)
            val cameraInputsChanged = composer.i(controller) or composer.g(uiStateHolder)
            var cameraToggle = composer.L()
            if (cameraInputsChanged || cameraToggle === empty) {
                cameraToggle = ControllerToggle(controller, uiStateHolder, 1)
                composer.f0(cameraToggle)
            }
            val onToggleCamera = cameraToggle as Y4.a_2<*>
            composer.q(false)
            composer.V(-1633490746)
            val speakerInputsChanged = composer.i(controller) or composer.g(uiStateHolder)
            var speakerToggle = composer.L()
            if (speakerInputsChanged || speakerToggle === empty) {
                speakerToggle = ControllerToggle(controller, uiStateHolder, 2)
                composer.f0(speakerToggle)
            }
            val onToggleSpeaker = speakerToggle as Y4.a_2<*>
            composer.q(false)
            composer.V(5004770)
            // Hanging up needs only the controller, so a new uiState does not rebuild this action.
            val controllerChanged = composer.i(controller)
            var endCall = composer.L()
            if (controllerChanged || endCall === empty) {
                endCall = { controller.hangUp() }
                composer.f0(endCall)
            }
            val onEndCall = endCall as Y4.a_2<*>
            composer.q(false)
            val videoContent = D0.i.b(-1727448809, VideoContent(this, controller, uiStateHolder), composer)
            // Lowered code cannot call a composable directly: the call runs as a composable
            // lambda invoked with this composer.
            @Suppress("UNCHECKED_CAST")
            (@Composable {
                CallScreen(
                    uiState,
                    onToggleMicrophone as () -> Unit,
                    onToggleCamera as () -> Unit,
                    onToggleSpeaker as () -> Unit,
                    onEndCall as () -> Unit,
                    { m: H0.q_2 -> videoContent.invoke(m, currentComposer, 0) }
                )
            } as (o_2, Int) -> Unit)(composer, 0)
            // status is the key passed to d_2.f with StatusEffect. StatusEffect itself is rebuilt
            // when the holder or the activity changes.
            val status = uiStateHolder.value.status
            composer.V(-1633490746)
            val statusInputsChanged = composer.g(uiStateHolder) or composer.i(this)
            var statusEffect = composer.L()
            if (statusInputsChanged || statusEffect === empty) {
                statusEffect = StatusEffect(this, uiStateHolder, null)
                composer.f0(statusEffect)
            }
            composer.q(false)
            d_2.f(statusEffect as Y4.e_2<*, *, *>, status, composer)
        }
        val scope = composer.u()
        if (scope != null) {
            scope.d = ContentRestart(this, changed, 1)
        }
    }

    // Each parameter takes a two-bit slot in changed and dirty: modifier at 0x6, cameraUnavailable
    // at 0x30, remoteVideoEnabled at 0x180, remoteTrack at 0xc00, localTrack at 0x6000 and label
    // at 0x30000. A slot that is already set in changed is not checked again.
    fun RenderVideoTiles(
        modifier: H0.q_2,
        cameraUnavailable: Boolean,
        remoteVideoEnabled: Boolean,
        remoteTrack: VideoTrack?,
        localTrack: VideoTrack?,
        label: String?,
        composer: o_2,
        changed: Int,
    ) {
        // This starts as the local track and is reassigned further down: it becomes the remote
        // track when the tiles are swapped, or null when there is no local track.
        var pipTrack = localTrack
        composer.X(2115264179)
        var dirty = if ((changed and 6) == 0) (if (composer.g(modifier)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.h(cameraUnavailable)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.h(remoteVideoEnabled)) 256 else 128)
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (composer.i(remoteTrack)) 2048 else 1024)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.i(localTrack)) 16384 else 8192)
        }
        if ((0x30000 and changed) == 0) {
            dirty = dirty or (if (composer.g(label)) 131072 else 65536)
        }
        // Worked masks: with changed = 0 and every check taking its else branch, dirty =
        // 2|16|128|1024|8192|65536 = 74898. Masked with 0x12493 this stays 74898, so drawing is
        // skipped only when composer.C() also holds. Any slot taking its first branch, for example
        // 4 for modifier, breaks the match.
        if ((dirty and 0x12493) == 74898 && composer.C()) {
            composer.Q()
        } else {
            composer.V(1849434622)
            var stageHolder = composer.L()
            val empty = l_2.a
            // The stage is created only while its slot is empty, with largeIsLocal false, so the
            // remote video starts as the large one. Later passes reuse the stored holder, and the
            // swap and gesture actions change it.
            if (stageHolder === empty) {
                stageHolder = d_2.N(VideoStage(false, 96.0f, 160.0f), O_2.Q)
                composer.f0(stageHolder)
            }
            @Suppress("UNCHECKED_CAST")
            val stage = stageHolder as U_2<VideoStage>
            composer.q(false)
            val hasLocal = localTrack != null
            val hasRemoteVideo = remoteVideoEnabled && remoteTrack != null
            // Local video takes the main area only when both videos are present
            val swapped = stage.value.largeIsLocal && hasLocal && hasRemoteVideo
            val configuration = composer.l(LocalConfiguration) as Configuration
            // The smaller screen side in dp, for example 411 on a 411 × 891 screen. The gesture
            // handler is rebuilt only when this value changes.
            val minSide = Math.min(configuration.screenWidthDp, configuration.screenHeightDp)
            val black = u_2.b
            val rectangle = K_2.a
            val boxModifier = androidx.compose.foundation.a_2.b(modifier, black, rectangle)
            val contentAlignment = b_2.L
            val measurePolicy = p_2.e(contentAlignment, false)
            val compoundKey = composer.P
            val locals = composer.n()
            val materialized = H0.a_2.c(boxModifier, composer)
            val factory = f1.i.b
            composer.Z()
            if (composer.O) {
                composer.m(factory)
            } else {
                composer.i0()
            }
            d_2.Y(f1.i.e, measurePolicy, composer)
            d_2.Y(f1.i.d, locals, composer)
            val setCompoundKey = f1.i.f
            if (composer.O || composer.L() != compoundKey) {
                B.e_2.s(compoundKey, composer, compoundKey, setCompoundKey)
            }
            d_2.Y(f1.i.c, materialized, composer)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            // Large area: the local track when swapped, otherwise the remote track when its video
            // is enabled and present, otherwise nothing, leaving the black box background.
            if (swapped && localTrack != null) {
                composer.V(-179932948)
                (@Composable { VideoTrackView(c_2.c, localTrack, true) } as (o_2, Int) -> Unit)(composer, 0)
                composer.q(false)
            } else if (remoteVideoEnabled && remoteTrack != null) {
                composer.V(-179927858)
                (@Composable { VideoTrackView(c_2.c, remoteTrack, false) } as (o_2, Int) -> Unit)(composer, 0)
                composer.q(false)
            } else {
                composer.V(-1282700727)
                composer.q(false)
            }
            // Example: when swapped (both videos present, largeIsLocal true), the small tile shows
            // the remote track while the local one fills the screen. Without a local track there
            // is no small tile at all.
            if (hasLocal && swapped) {
                pipTrack = remoteTrack
            } else if (!hasLocal) {
                pipTrack = null
            }
            val pipAlignment = b_2.N
            val base = H0.n_2.a
            if (pipTrack != null) {
                composer.V(-1282029112)
                val pipModifier = androidx.compose.foundation.layout.a_2.k(boxScope.a(base, pipAlignment), 14f)
                val pipWidth = stage.value.pipWidthDp
                val pipHeight = stage.value.pipHeightDp
                composer.V(-179894894)
                val onTap: Y4.a_2<*>?
                if (hasLocal && hasRemoteVideo) {
                    composer.V(-1746271574)
                    val tapInputsChanged = composer.h(hasLocal) or composer.h(hasRemoteVideo)
                    var swapAction = composer.L()
                    if (tapInputsChanged || swapAction === empty) {
                        swapAction = SwapVideoAction(hasLocal, hasRemoteVideo, stage)
                        composer.f0(swapAction)
                    }
                    onTap = swapAction as Y4.a_2<*>
                    composer.q(false)
                } else {
                    onTap = null
                }
                composer.q(false)
                composer.V(-1633490746)
                // The handler depends only on minSide and the stored stage, so a change of screen
                // size is the only thing that rebuilds it.
                val sizeChanged = composer.e(minSide)
                var gestureHandler = composer.L()
                if (sizeChanged || gestureHandler === empty) {
                    gestureHandler = PipGestureHandler(minSide, stage)
                    composer.f0(gestureHandler)
                }
                val onGesture = gestureHandler as Y4.e_2<*, *, *>
                composer.q(false)
                val pipShown = pipTrack
                // pipShown is a local val, so the lambda reads the track chosen above, not later
                // values of pipTrack. The third argument is true only when that track is the local
                // one.
                val pipContent = D0.i.b(611810537, @Composable { VideoTrackView(c_2.c, pipShown, pipShown === localTrack, true) }, composer)
                @Suppress("UNCHECKED_CAST")
                (@Composable {
                ResizableVideoBox(
                    pipModifier,
                    pipWidth.dp,
                    pipHeight.dp,
                    onTap as (() -> Unit)?,
                    onGesture as (Dp, Dp) -> Unit,
                    pipContent as @Composable () -> Unit
                )
                } as (o_2, Int) -> Unit)(composer, 0)
                composer.q(false)
            } else if (cameraUnavailable) {
                composer.V(-1280969749)
                val textColor = u_2.b(0.85f, u_2.c)
                val fontSize = f_2.c(12)
                val badgeModifier = androidx.compose.foundation.layout.a_2.k(boxScope.a(base, pipAlignment), 14f)
                val badgeCorner = 10f
                v1_2.b(
                    "Camera unavailable \u2014 audio only",
                    androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.a_2.b(
                            I4_2.a(badgeModifier, j0.e_2.a(badgeCorner)),
                            u_2.b(0.45f, black),
                            rectangle
                        ),
                        badgeCorner,
                        6f
                    ),
                    textColor, fontSize, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 3462, 0, 131056
                )
                composer.q(false)
            } else {
                composer.V(-1280325879)
                composer.q(false)
            }
            composer.V(-179843062)
            // The label sits at the box's content alignment, not in the small tile's corner.
            if (label != null) {
                val labelColor = u_2.b(0.9f, u_2.c)
                val labelSize = f_2.c(11)
                val labelWeight = t1.k_2.P
                val labelModifier = androidx.compose.foundation.layout.a_2.k(boxScope.a(base, contentAlignment), 14f)
                val labelCorner = 8f
                v1_2.b(
                    label,
                    androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.a_2.b(
                            I4_2.a(labelModifier, j0.e_2.a(labelCorner)),
                            u_2.b(0.45f, black),
                            rectangle
                        ),
                        labelCorner,
                        3f
                    ),
                    labelColor, labelSize, labelWeight, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, ((dirty shr 15) and 0xe) or 0x30d80, 0, 131024
                )
            }
            composer.q(false)
            composer.q(true)
        }
        val scope = composer.u()
        if (scope != null) {
            scope.d = VideoTilesRestart(this, modifier, cameraUnavailable, remoteVideoEnabled, localTrack, remoteTrack, label, changed)
        }
    }
}
