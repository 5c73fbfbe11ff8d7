/*
 * Routes one native callback by kind: kind 0 passes outgoing call signaling bytes to TDLib, and
 * any other kind reads a connection state that, when lost, ends the active call. The check of the
 * active call runs under manager.lock, and the discard is sent only after the lock is released.
 */
package app.telegram

import kotlinx.coroutines.launch
import org.drinkless.tdlib.TdApi

class CallEventHandler(
    private val manager: CallController,
    private val call: TdApi.Call,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val data = TdApi.SendCallSignalingData(call.id, p1 as ByteArray)
                // The send runs on manager.scope, so the callback returns without waiting for it.
                manager.scope.launch {
                    SendCallSignalingJob(manager, data)
                }
            }
            else -> {
                val connectionState = p1 as Int
                val id = call.id
                // State 4 means the connection to the peer was lost.
                if (connectionState == 4) {
                    val discard = synchronized(manager.lock) {
                        val activeId = manager.callId
                        // Nothing is discarded when no call is active, another call is active, or
                        // the id was already discarded, for example by AcceptCallCoroutine's
                        // failure path.
                        if (activeId == null || id != activeId || manager.discardedCallIds.contains(id)) {
                            return
                        }
                        // Without a shown state, the ended state falls back to user 0 and a voice
                        // call.
                        manager.buildDiscardCall(
                            id,
                            manager.stateFlow.value?.isVideo ?: false,
                            true,
                            CallUiState(
                                CallState.Ended,
                                manager.stateFlow.value?.userId ?: 0L,
                                manager.stateFlow.value?.isVideo ?: false,
                                "Call failed — connection lost.",
                            ),
                        )
                    }
                    // The discard request built by buildDiscardCall is sent after the lock is released.
                    manager.sendDiscardCall(discard)
                }
            }
        }
    }
}
