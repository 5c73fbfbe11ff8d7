package app.telegram

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import org.drinkless.tdlib.TdApi

/** Stops the local engine, tells TDLib we've left, then publishes [onCompleted] or clears the group call state, unless a join started since. */
internal suspend fun GroupCallManager.leaveGroupCall(state: Ref.ObjectRef<Number?>, onCompleted: GroupCallUiState?) {
    (engine as GroupCallEngine).stopGroupCall()
    // A failed leave request is ignored, so the state below is still updated.
    state.element?.let { runCatching { client.invoke(TdApi.LeaveGroupCall(it.toInt())) } }
    // Any pending reset is cancelled first so it cannot overwrite the new state. A join started since (this leave answered
    // late) keeps its own state.
    synchronized(lock) { if (joinStarted) return; if (onCompleted != null) { secondaryJob?.cancel(); uiState.value = onCompleted; secondaryJob = scope.launch { delayedReset(onCompleted) } } else { secondaryJob?.cancel(); uiState.value = null } }
}

/** Leaves call [callId] (null: none was joined yet) and then shows [ended]; see [leaveGroupCall]. */
internal class LeaveGroupCallCoroutine(
    private val owner: GroupCallManager,
    private val callId: Int?,
    private val ended: GroupCallUiState?,
) {
    suspend fun run() = owner.leaveGroupCall(Ref.ObjectRef<Number?>().also { it.element = callId }, ended)
}
