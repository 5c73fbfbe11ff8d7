package app.telegram

import java.util.concurrent.CancellationException
import org.drinkless.tdlib.TdApi

internal class TypingIndicator(
    private val resolver: ChatTypeResolver,
    private val chatId: Long,
    private val timestamp: Long,
    /** Whether the client of the tick still runs once the chat's lookup ends; after a log-out, chat [chatId] is the next account's, which typed nothing. */
    private val current: () -> Boolean,
) {
    suspend operator fun invoke() {
        val entry = resolver.chatCache.getOrPut(chatId) { OptionalFlags() }
        val last = entry.value
        // At most one typing action per chat every 5 seconds
        if (last != null && timestamp - last < 5000L) return
        if (!resolver.isHumanChat(chatId, entry) || !current()) return
        try {
            resolver.client.body(TdApi.SendChatAction(chatId, null, null, TdApi.ChatActionTyping()))
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the catch-all below never swallows it.
            throw e
        } catch (exception: Exception) {
            // failures are ignored
        }
        // The time is stored even when sending failed, so failures also wait five seconds.
        entry.value = timestamp
        entry.flag = true
    }
}
