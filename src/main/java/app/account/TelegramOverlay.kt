package app.account

/** What [MainScreen] shows over its tabs: an open chat, or the permission screen. */
sealed class TelegramOverlay {
    /** The chat [chatId], titled [title], in place of the tab body; a channel ([isChannel]) opens its channel screen. */
    data class Chat(val chatId: Long, val title: String, val isChannel: Boolean = false) : TelegramOverlay()
}

/** The permission screen over the tabs (the Settings tab's "Calls"). */
object ChatHistoryContinuation : TelegramOverlay() {
    @JvmField
    val DEFAULT: TelegramOverlay = this
}
