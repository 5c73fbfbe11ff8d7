package app.telegram

import org.drinkless.tdlib.TdApi

/** The Telegram groups among the first 100 chats of the main list (empty before TDLib runs). */
internal suspend fun TelegramRepository.groupRows(): List<TelegramGroupRow> {
    val client = client ?: return emptyList()
    return loadChatIds(client, 100).mapNotNull { id ->
        val chat = chatCache[id] ?: client.sendFor(TdApi.GetChat(id)).also { chatCache[id] = it }
        ChatUtil.groupFromChat(chat)
    }
}
