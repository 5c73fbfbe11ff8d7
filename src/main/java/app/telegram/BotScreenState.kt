package app.telegram

import chat.model.ChatMessage2
import chat.model.MessageExtras
import chat.model.MessageMedia
import chat.model.SendResult

/**
 * What the bot screen shows ([ChatViewModel.state]): no bot yet ([IdleState]), a refused lookup
 * ([Refused]) or the open bot chat ([BotOpenedState]).
 */
interface InboxApi

/** [InboxApi] under the name [ChatViewModel] gives it. */
interface BotScreenState : InboxApi {
    companion object {
        val Idle: BotScreenState get() = IdleState
    }
}

/** No bot opened yet: the screen asks for a @username. */
object IdleState : BotScreenState

/** The bot screen's states under the names its jobs ([resolveBotJob], [refreshBotJob]) give them. */
interface ChatState : BotScreenState {
    /**
     * An open bot chat: the bot, its last 50 messages oldest first and the newest inline keyboard
     * ([buttonRows]); [status] is the last callback answer, [pendingAlertMessage] one the bot asked
     * to show as an alert, [requestNotice] why the last message to the bot was not sent.
     */
    data class BotOpened(
        val botUserId: Long,
        val botName: String,
        val botUsername: String?,
        val messages: List<ChatMessage2>,
        val buttonRows: List<List<TelegramBotButton>>,
        val status: String? = null,
        val alert: String? = null,
        val pendingAlertMessage: String? = null,
        val requestNotice: String? = null,
        val pendingRequest: String? = null,
    ) : ChatState {
        /** The bot's private chat, whose id is the bot's user id. */
        val chatId: Long get() = botUserId

        val keyboard: List<List<TelegramBotButton>> get() = buttonRows
    }

    companion object {
        /** A refused lookup, with the reason to show. */
        fun Refused(reason: String): BotScreenState = app.telegram.Refused(reason)
    }
}

typealias BotOpenedState = ChatState.BotOpened

/** [ChatViewModel] under the name the callback-answer job gives it. */
typealias ChatVM = ChatViewModel

/** Sends one TDLib request for the bot screen and returns the answer, an error included. */
typealias TdRequestSender = suspend (org.drinkless.tdlib.TdApi.Function<*>) -> org.drinkless.tdlib.TdApi.Object

/** Where the bot screen sends the text typed to a bot ([checkBotAccessJob]). */
fun interface EventSink {
    suspend fun startBot(botUserId: Long, text: String): SendResult
}

/** A message of a bot chat, as [ChatViewModel] builds it. */
internal fun ChatMessage(
    seq: Long,
    clientId: String,
    uid: Long?,
    username: String?,
    name: String,
    text: String?,
    timestampMs: Long,
    richMedia: MessageMedia?,
    largestPhoto: MessageExtras?,
) = ChatMessage2(seq, clientId, uid, username, name, text.orEmpty(), timestampMs, playableNote = richMedia, showablePhoto = largestPhoto)


