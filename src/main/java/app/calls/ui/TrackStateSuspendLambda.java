/*
 * Coroutine body that switches the local camera on for a Call, records whether a video track now
 * exists, and stops a cancelled session that is still connecting. create builds a fresh instance
 * for the same Call for each run. invoke builds one and runs invokeSuspend at once. The body has
 * no suspension point, so it finishes within that call and returns Unit.
 */
package app.calls.ui;

import app.call2.CallManager;
import app.rtc.signaling.CallSession;
import app.rtc.signaling.CallStatus;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import org.webrtc.MediaStreamTrack;

public final class TrackStateSuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Call viewModel;

    public TrackStateSuspendLambda(Call call, Continuation continuation) {
        // The arity 2 matches the scope and continuation arguments that invoke receives.
        super(2, continuation);
        this.viewModel = call;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new TrackStateSuspendLambda(this.viewModel, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        TrackStateSuspendLambda lambda = (TrackStateSuspendLambda) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // A failure result handed to the body is rethrown before any camera work.
        ResultKt.throwOnFailure(obj);
        CallManager callManager = this.viewModel.media;
        if (callManager != null) {
            org.webrtc.MediaStreamTrack videoTrack = callManager.getVideoTrack();
            // With no track the camera is opened, and an existing track is only re-enabled. With
            // no media manager this step is skipped.
            if (videoTrack == null) {
                callManager.openCamera();
            } else {
                videoTrack.setEnabled(true);
            }
        }
        kotlinx.coroutines.flow.MutableStateFlow mutableState = this.viewModel.uiState;
        CallUiState callUiState = (CallUiState) mutableState.getValue();
        CallManager callManager2 = this.viewModel.media;
        // cameraOn is set from whether a video track exists after the step above, not to true. If
        // openCamera leaves no track, or there is no media manager, the UI shows the camera as
        // off.
        mutableState.setValue(callUiState.withToggles(callUiState.muted, callUiState.speaker, (callManager2 != null ? callManager2.getVideoTrack() : null) != null));
        CallSession callSession = this.viewModel.state;
        // The session is stopped only when it has not ended, is still connecting, and is marked
        // cancelled. All three conditions must hold.
        if (callSession.getState() != CallStatus.ENDED && callSession.getConnecting() && callSession.getCancelled()) {
            callSession.stop();
        }
        return Unit.INSTANCE;
    }
}
