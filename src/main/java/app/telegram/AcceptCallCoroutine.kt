package app.telegram

import org.drinkless.tdlib.TdApi

internal class AcceptCallCoroutine(
    private val callId: Int,
    private val controller: CallController,
    private val callState: CallUiState,
) {
    suspend operator fun invoke() {
        // A thrown request becomes null and is handled like a failed accept.
        val accepted = runCatching {
            controller.requestHandler(
                TdApi.AcceptCall(
                    callId,
                    TdApi.CallProtocol(
                        true, true, 65, 92,
                        CallController.supportedVersions,
                    ),
                ),
            )
        }.getOrNull()
        synchronized(controller.lock) {
            if (accepted !is TdApi.Ok) {
                // A call ended meanwhile (the peer hung up, Decline, a log-out) has shown its end and dropped its id: its late
                // refusal leaves the call shown since, and the engine, alone.
                if (controller.callId != callId) return
                // Marking the id discarded makes the connection-lost handler ignore this call, and
                // callId, which still names this call, is cleared.
                controller.discardedCallIds += callId
                controller.callId = null
                val reason = (accepted as? TdApi.Error)?.message
                    ?: "TDLib did not answer"
                controller.setCallState(
                    CallUiState(
                        CallState.Ended,
                        callState.userId,
                        callState.isVideo,
                        "Call failed: $reason",
                    ),
                )
            } else if (controller.callId == callId && controller.stateFlow.value?.phase == CallState.Incoming) {
                // Likewise its late acceptance: a ring shown since (after a log-out, the next account's) is not answered by it.
                controller.stateFlow.value =
                    callState.copy(phase = CallState.Calling, status = "Connecting…")
            }
        }
        // The discard is sent outside the lock, after the Ended state is set.
        if (accepted !is TdApi.Ok) {
            controller.sendDiscardCall(
                TdApi.DiscardCall(
                    callId,
                    false,
                    "",
                    0,
                    callState.isVideo,
                    0L,
                ),
            )
        }
    }
}
