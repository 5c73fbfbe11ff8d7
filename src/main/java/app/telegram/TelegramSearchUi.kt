package app.telegram

/** UI state of the chat search and of the message search within the selected chat. */
data class TelegramSearchUi(
    val chatLoading: Boolean,
    val chatError: String?,
    val chatHits: List<ChatSearchHit>,
    val selected: ChatSearchHit?,
    val messageLoading: Boolean,
    val messageError: String?,
    val messageHits: List<TelegramMessageHit>,
)
