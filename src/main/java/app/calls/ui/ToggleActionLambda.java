/*
 * Flips one call control when tapped: mute for kind 0, speaker for kind 1, and camera for any
 * other kind. Each branch reads the old flag from the screen's State and applies the change to the
 * Call's media or audio route. It then writes a new CallUiState into call.uiState in which only
 * that flag is inverted.
 */
package app.calls.ui;

import app.audio.AudioRoute;
import app.call2.CallManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.webrtc.MediaStreamTrack;
import androidx.compose.runtime.State;

public final class ToggleActionLambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    /**
     * This holds the value the screen last saw, and it is the source of the flag being flipped.
     */
    public final State screenState;
    public final Call call;

    public ToggleActionLambda(Call call, State mutableState, int i) {
        this.kind = i;
        this.call = call;
        this.screenState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Call call = this.call;
        State mutableState = this.screenState;
        switch (this.kind) {
            case 0:
                // The audio track is enabled with the old muted value. For example, if muted was
                // true, the new state is unmuted and the track is enabled (true). If muted was
                // false, the call becomes muted and the track is disabled.
                boolean z = ((CallUiState) mutableState.getValue()).muted;
                boolean z2 = !z;
                CallManager callManager = call.media;
                // With no media manager or no audio track yet, only the UI state changes.
                if (callManager != null) {
                    org.webrtc.MediaStreamTrack audioTrack = callManager.getAudioTrack();
                    if (audioTrack != null) {
                        audioTrack.setEnabled(z);
                    }
                }
                kotlinx.coroutines.flow.MutableStateFlow mutableState2 = call.uiState;
                CallUiState callUiState = (CallUiState) mutableState2.getValue();
                // withToggles takes muted, speaker and cameraOn in that order. The two untouched
                // flags are copied from the flow's current value, not from the screen State.
                mutableState2.setValue(callUiState.withToggles(z2, callUiState.speaker, callUiState.cameraOn));
                return unit;
            case 1:
                boolean z3 = ((CallUiState) mutableState.getValue()).speaker;
                boolean z4 = !z3;
                AudioRoute audioRoute = call.audio;
                // speakerOn is set before applyRoute so the routing reads the new value. An ended
                // call has given the route back (release): a tap on its closing screen leaves it.
                if (!call.ended) {
                    audioRoute.speakerOn = z4;
                    audioRoute.applyRoute();
                }
                kotlinx.coroutines.flow.MutableStateFlow mutableState3 = call.uiState;
                CallUiState callUiState2 = (CallUiState) mutableState3.getValue();
                mutableState3.setValue(callUiState2.withToggles(callUiState2.muted, z4, callUiState2.cameraOn));
                return unit;
            default:
                boolean z5 = ((CallUiState) mutableState.getValue()).cameraOn;
                boolean z6 = !z5;
                CallManager callManager2 = call.media;
                if (callManager2 != null) {
                    // Turning the camera off only disables the existing track. Turning it on opens
                    // the camera if no video track exists yet, and otherwise re-enables the track.
                    if (z5) {
                        org.webrtc.MediaStreamTrack videoTrack = callManager2.getVideoTrack();
                        if (videoTrack != null) {
                            videoTrack.setEnabled(false);
                        }
                    } else {
                        org.webrtc.MediaStreamTrack videoTrack2 = callManager2.getVideoTrack();
                        if (videoTrack2 == null) {
                            callManager2.openCamera();
                        } else {
                            videoTrack2.setEnabled(true);
                        }
                    }
                }
                kotlinx.coroutines.flow.MutableStateFlow mutableState4 = call.uiState;
                CallUiState callUiState3 = (CallUiState) mutableState4.getValue();
                // cameraOn becomes the inverse of the screen's value, whether or not a media
                // manager was present.
                mutableState4.setValue(callUiState3.withToggles(callUiState3.muted, callUiState3.speaker, z6));
                return unit;
        }
    }
}
