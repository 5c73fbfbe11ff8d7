package app.telegram

/**
 * A Telegram group in a list: its chat id, title, and whether we can post in it.
 */
data class TelegramGroupRow(val chatId: Long, val title: String, val canPost: Boolean) {
    /** Key of this group's page: "tgg/" followed by the chat id. */
    fun groupLinkKey(): String =
        "tgg/$chatId"
}
