package app.telegram

import java.util.concurrent.CancellationException
import org.drinkless.tdlib.TdApi

internal suspend fun ChatTypeResolver.cancelChatAction(chatId: Long, nowMs: Long) {
    val typing = chatCache[chatId] ?: return
    // The flag is cleared before any other check, so the action is never cancelled twice.
    if (!typing.flag) return
    typing.flag = false
    val typingStartedMs = typing.value ?: return
    // Only an action started less than five seconds ago is cancelled.
    if (nowMs - typingStartedMs >= 5000L) return
    try {
        client.body(
            TdApi.SendChatAction(
                chatId,
                null,
                null,
                TdApi.ChatActionCancel(),
            )
        )
    } catch (e: CancellationException) {
        // Coroutine cancellation must propagate and is not swallowed like other failures.
        throw e
    } catch (e: Exception) {
        // A failed cancel is ignored.
    }
}
