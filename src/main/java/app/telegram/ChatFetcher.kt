/*
 * Loads chat chatId with its last message through the repository; any thrown failure yields null
 * instead.
 */
package app.telegram

import chat.model.ContactEntry

internal class ChatFetcher(
    private val repository: TelegramRepository,
    private val handler: TelegramTdClient,
    private val chatId: Long
) {
    suspend operator fun invoke(): ContactEntry? = runCatching {
        repository.loadChatWithLastMessage(handler, chatId)
    }.getOrNull()
}
