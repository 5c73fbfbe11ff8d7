package app.telegram

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope

/** Runs one join of [GroupCallManager.beginJoin]; [joinData] receives the engine's ssrc and payload. */
internal class CallJoiner(
    private val owner: GroupCallManager,
    private val chatId: Long,
    private val joinData: CompletableDeferred<Pair<Int, String>>,
) {
    suspend fun run() = coroutineScope { joinGroupCall(owner, chatId, joinData) }
}
