package app.telegram

import org.drinkless.tdlib.TdApi

internal class CreateCallJob(
    private val callManager: CallController,
    private val userId: Long,
    private val isVideo: Boolean
) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val result = runCatching {
            callManager.requestHandler(
                TdApi.CreateCall(
                    userId,
                    TdApi.CallProtocol(
                        true,
                        true,
                        65,
                        92,
                        CallController.supportedVersions
                    ),
                    isVideo
                )
            )
        }.getOrNull()
        // State changes happen under the lock, while the discard request is only built here and
        // sent after release.
        val discardCall = synchronized(callManager.lock) {
            if (callManager.creation !== this) return
            callManager.outgoingCallPending = false
            val callId = result as? TdApi.CallId
            if (callId != null) {
                // The id is adopted only if none is set, the shown state still belongs to this
                // user and the call was not discarded meanwhile (declined by the peer while TDLib was slow to answer).
                if (callManager.callId == null && callId.id !in callManager.discardedCallIds && callManager.stateFlow.value?.userId == userId) {
                    callManager.callId = callId.id
                }
                // A hang-up requested while creation was pending is carried out now that the call
                // id is known: the hang-up released the call, so only its id is discarded and a call
                // shown since (one that rang meanwhile) keeps its state and engine.
                if (callManager.discardPending) {
                    callManager.discardPending = false
                    callManager.discardedCallIds += callId.id
                    if (callManager.callId == callId.id) callManager.callId = null
                    TdApi.DiscardCall(callId.id, false, "", 0, isVideo, 0L)
                } else {
                    null
                }
            } else {
                // Both a thrown request and a non-CallId reply end here; a null error gives the
                // fallback text. A hang-up while pending has nothing left to discard.
                callManager.discardPending = false
                val error = result as? TdApi.Error
                callManager.setCallState(
                    CallUiState(
                        CallState.Ended,
                        userId,
                        isVideo,
                        "Call failed: ${error?.message ?: "TDLib did not answer"}"
                    )
                )
                null
            }
        }
        discardCall?.let { runCatching { callManager.requestHandler(it) } }
    }
}
