package app.telegram

import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import app.chat2.ComposerInputHandler
import org.drinkless.tdlib.TdApi

/**
 * Builds the bot chat screen from TDLib chat history and keeps chatId and lastMessageId between
 * calls.
 */
class ChatViewModel(
    internal val scope: CoroutineScope,
    internal val sender: TdRequestSender,
    internal val events: EventSink,
) {
    private val _state = MutableStateFlow<BotScreenState>(BotScreenState.Idle)
    val state: MutableStateFlow<BotScreenState> = _state

    internal var chatId: Long = 0L
    internal var lastMessageId: Long = 0L

    /** The open chat's reloads ([RefreshBotJob]) take turns, so one that read the chat before a later message can't put it back without it. */
    internal val turns = Mutex()

    fun setLoading(isLoading: Boolean) {
        val current = _state.value as? BotOpenedState ?: return
        scope.launch {
            if (isLoading) RefreshBotJob(this@ChatViewModel, true, current)(this)
        }
    }

    fun clearError() {
        val current = _state.value as? BotOpenedState ?: return
        _state.value = current.copy(alert = null)
    }

    internal suspend fun loadChatState(bot: TdApi.User): BotOpenedState? {
        // A thrown request, a TdApi.Error or any other non-Messages result all give null, as does
        // a null message array.
        val history = runCatching {
            sender(TdApi.GetChatHistory(chatId, 0L, 0, 50, false))
        }.getOrNull() as? TdApi.Messages ?: return null
        val rawMessages = history.messages ?: return null
        var buttons: List<List<TelegramBotButton>> = emptyList()
        // TDLib returns history newest first, so the first bot message with a non-empty inline
        // keyboard wins and the loop stops there.
        for (message in rawMessages) {
            val fromBot = (message.senderId as? TdApi.MessageSenderUser)?.userId == bot.id
            val markup = message.replyMarkup as? TdApi.ReplyMarkupInlineKeyboard ?: continue
            if (!fromBot || markup.rows.isEmpty()) continue
            // lastMessageId only changes when such a keyboard is found; otherwise it keeps its
            // earlier value.
            lastMessageId = message.id
            buttons = markup.rows.map { row ->
                row.mapNotNull { button ->
                    val label = button.text.trim()
                    // Buttons with blank labels are dropped, and rows left empty are removed by
                    // the filter below.
                    if (label.isEmpty()) {
                        null
                    } else {
                        // Only callback buttons carry data, Base64-encoded; other button types get
                        // null callbackData.
                        val callbackType = button.type as? TdApi.InlineKeyboardButtonTypeCallback
                        val callbackData = callbackType?.data
                        TelegramBotButton(
                            label = label,
                            callbackData = callbackData?.let { Base64.getEncoder().encodeToString(it) },
                        )
                    }
                }
            }.filter { it.isNotEmpty() }
            break
        }
        // Reversed so the screen lists messages oldest first.
        val messages = rawMessages.reversed().map { update ->
            val fromBot = (update.senderId as? TdApi.MessageSenderUser)?.userId == bot.id
            ChatMessage(
                seq = update.id,
                clientId = "tg${update.id}",
                uid = (update.senderId as? TdApi.MessageSenderUser)?.userId,
                username = if (fromBot) username(bot) else null,
                name = if (fromBot) fullName(bot) else "You",
                text = MessagePreviews2.previewText("Message", update.content),
                timestampMs = update.date.toLong() * 1_000L,
                richMedia = MessagePreviews2.mediaNoteOf("tg${update.id}", update.content),
                largestPhoto = MessagePreviews2.largestPhotoOf("tg${update.id}", update.content),
            )
        }
        return BotOpenedState(
            botUserId = bot.id,
            botName = fullName(bot),
            botUsername = username(bot),
            messages = messages,
            buttonRows = buttons,
        )
    }

    private fun fullName(bot: TdApi.User): String {
        val first = bot.firstName?.trim()?.takeIf { it.isNotEmpty() }
        val last = bot.lastName?.trim()?.takeIf { it.isNotEmpty() }
        val joined = listOfNotNull(first, last).joinToString(" ")
        // Falls back to the username, then to a fixed label, when both name parts are blank.
        return if (joined.isEmpty()) username(bot) ?: "Telegram bot" else joined
    }

    /**
     * The first active username is preferred; the editable one is used only when that is missing
     * or blank.
     */
    private fun username(bot: TdApi.User): String? =
        bot.usernames?.activeUsernames?.firstOrNull()?.takeIf { it.isNotBlank() }
            ?: bot.usernames?.editableUsername
                ?.takeIf { it.isNotBlank() }

    /** Opens the bot of an earlier bot chat [chat] (its chat id, which is the bot's user id). */
    fun loadChatState(chat: Any?) {
        val botUserId = chat as? Long ?: return
        scope.launch {
            val bot = runCatching { sender(TdApi.GetUser(botUserId)) }.getOrNull() as? TdApi.User ?: return@launch
            chatId = botUserId
            loadChatState(bot)?.let { _state.value = it }
        }
    }

    /** The state as the bot screen's jobs write it. */
    internal val mutableState: MutableStateFlow<BotScreenState> get() = _state

    /** Opens the bot [username] (a leading "@" and spaces are dropped), as [ComposerInputHandler] kind 2 does. */
    fun openBot(username: String) = ComposerInputHandler(this, 2)(username)

    /** Sends [text] to the open bot ([ComposerInputHandler] kind 0); the chat is reloaded once it is sent. */
    fun send(text: String) = ComposerInputHandler(this, 0)(text)

    /** Taps an inline keyboard button: its callback data goes to the bot ([ComposerInputHandler] kind 1). */
    fun pressButton(button: TelegramBotButton) = ComposerInputHandler(this, 1)(button)

    fun dismissAlert() {
        val current = _state.value as? BotOpenedState ?: return
        _state.value = current.copy(alert = null, pendingAlertMessage = null)
    }

    /**
     * Unknown error codes are shown verbatim in parentheses.
     */
    fun failureText(error: String): String = errorText(error)

    companion object {
        /** [failureText] where no view model is at hand (the input handler's checks). */
        fun errorText(error: String): String = when (error) {
            "too_long" -> "Telegram caps messages at 4096 characters."
            "empty" -> "Enter a message first."
            "network" -> "Couldn't reach Telegram — try again."
            else -> "Not sent ($error)."
        }
    }
}

/** The bot screen's view model under the name [ComponentFactory] builds it by (kind 5). */
typealias CallbackRequest = ChatViewModel
