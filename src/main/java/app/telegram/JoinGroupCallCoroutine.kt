/*
 * Joins a chat's group call. It rebuilds the native group engine when its class loads, waits up to
 * ten seconds for the engine's join data, and has TDLib join or create the call. A join is kept
 * only while joinData is still the current join and joinStarted still holds; otherwise any call
 * joined is left. Without a call, the UI ends with a failure text. A kept call hands the server
 * payload to the engine and starts polling.
 */
package app.telegram

import callbacks.EngineCallbacks
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.calls.ui.FlowOperator
import org.drinkless.tdlib.TdApi
import org.telegram.messenger.voip.NativeInstance
import shared.Session

internal suspend fun CoroutineScope.joinGroupCall(
    owner: GroupCallManager,
    chatId: Long,
    joinData: CompletableDeferred<Pair<Int, String>>,
) {
    val engine = owner.engine as GroupCallEngine
    val sessionVideo = owner.cameraPending
    // The listener routes the engine's join data into joinData, network states to CallStateHandler
    // kind 0, and camera failures to the owner.
    val engineListener = GroupStart(sessionVideo, FlowOperator(joinData, 6), CallStateHandler(owner, 0), FlowOperator(owner, 7), owner::cameraUnavailable)
    // When the engine class is missing, no instance is made, nothing here completes joinData, and
    // the wait below can run out.
    val prepared = engine.lazyState.value
    if (prepared) {
        val dir = engine.videoRenderer
        val sink = engine.videoSink
        // Both older instances are torn down first; renderer and sink are saved beforehand because
        // stopGroupCall clears them.
        engine.releaseInstance()
        engine.stopGroupCall()
        // The screen's renderers stay in use for the new session (a camera switched on later, remote video).
        engine.videoRenderer = dir
        engine.videoSink = sink
        // If video was wanted but no capturer could be made, the handle stays 0, the group starts
        // without outgoing video and the listener hears the camera is unavailable.
        val handle = if (sessionVideo) {
            runCatching { NativeInstance.createVideoCapturer(dir, 1) }.getOrDefault(0L).also {
                if (it == 0L) engineListener.onCameraUnavailable()
            }
        } else 0L
        // The one-slot array goes to Session before the instance exists and is filled right after
        // it is made.
        val tag = arrayOfNulls<NativeInstance>(1)
        val instance = NativeInstance.makeGroup(
            null, handle, false, false, CallEventListener(engineListener), null,
            VideoCallbackAdapter(engine), CallEventListener(engineListener), EngineCallbacks(8), Session(tag, 20), false,
        )
        instance.setOnStateUpdatedListener(CallEventListener(engineListener))
        tag[0] = instance
        engine.groupInstance = instance
        engine.capturerHandle = handle
        instance.resetGroupInstance(false, false)
    }

    // The engine reports its join data (ssrc and payload) through joinData.
    val joinInfo = withTimeoutOrNull(10_000) { joinData.await() }
    var payload: TdApi.GroupCallInfo? = null
    var failure: String? = null
    if (joinInfo == null) {
        failure = "Call failed — the call engine did not start."
    } else {
        val (mSsrc, payloadSrt) = joinInfo
        // The video flag is read again under the lock, since the camera may have changed during
        // the wait; a null UI state counts as camera available.
        val sff = synchronized(owner.lock) { owner.cameraPending && (owner.uiState.value?.cameraAvailable ?: true) }
        val params = TdApi.GroupCallJoinParameters(mSsrc, payloadSrt, false, sff)
        val chatAck = runCatching { owner.client.invoke(TdApi.GetChat(chatId)) }.getOrNull()
        if (chatAck is TdApi.Error) {
            failure = "Call failed: " + chatAck.message
        } else if (chatAck !is TdApi.Chat) {
            failure = "TDLib did not answer"
        } else {
            val dataTransfer = owner.joinOrCreateCall(chatAck, chatId, params)
            if (dataTransfer is TdApi.GroupCallInfo) {
                payload = dataTransfer
            } else failure = if (dataTransfer is TdApi.Error) {
                "Call failed: " + dataTransfer.message
            } else {
                "TDLib did not answer"
            }
        }
    }

    // A join left while on its way, with another started since (this account's, or the next one's after a log-out), ends and
    // joins nothing of that one: its own call, if made, is left again.
    if (owner.currentJoin !== joinData) {
        payload?.let { runCatching { owner.client.invoke(TdApi.LeaveGroupCall(it.groupCallId)) } }
        return
    }
    val call = payload
    if (call == null) {
        owner.resetWithState(GroupCallUiState(CallState2.Ended, chatId, failure, emptyList(), false, true, false))
        return
    }

    val visibleStartTime = call.joinPayload
    val again = call.groupCallId
    // joinStarted is tested and activeCallId recorded in a single locked step.
    val dataRateMeter = synchronized(owner.lock) {
        if (owner.joinStarted) {
            owner.activeCallId = again
            true
        } else {
            false
        }
    }
    if (!dataRateMeter) {
        // The join was abandoned meanwhile: stop the engine and leave the call again.
        engine.stopGroupCall()
        runCatching { owner.client.invoke(TdApi.LeaveGroupCall(again)) }
        return
    }
    // The engine gets the server's join payload only once the call is known to be kept.
    engine.groupInstance?.setJoinResponsePayload(visibleStartTime)
    // Any earlier polling job is cancelled so only one polls this call.
    owner.pendingJob?.cancel()
    owner.pendingJob = owner.scope.launch { owner.pollUntilEnded() }
}
