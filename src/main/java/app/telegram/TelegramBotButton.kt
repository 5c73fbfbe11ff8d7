package app.telegram

/**
 * Only callbackData may be null; a label is always required.
 */
data class TelegramBotButton(val label: String, val callbackData: String?) {
    /** [callbackData] under the name the input handler reads it. */
    val data: String? get() = callbackData
}
