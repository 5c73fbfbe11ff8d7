package app.chat2

import androidx.compose.runtime.MutableState
import chat.model.ContactEntry
import app.telegram.TelegramRepository
import app.telegram.sendContact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Handles a picked contact: hides the picker and, for Telegram rooms, sends the contact. */
class OpenChatAction(
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val onNavigate: (Any) -> Unit,
    private val viewModel: ChannelGroups,
    private val repository: TelegramRepository,
    private val chatId: Long,
    private val topicId: Long?,
    private val userId: Long?,
    private val onDone: () -> Unit,
) : (ContactEntry) -> Unit {
    override fun invoke(c: ContactEntry) {
        // Loading is cleared for every picked contact, including ones that send nothing.
        isLoading.value = false
        val roomId: String = c.roomId
        // Telegram rooms are keyed as "tg/<numeric id>".
        val dmId: Long? = if (roomId.startsWith("tg/")) roomId.substring(3).toLongOrNull() else null
        if (dmId != null) {
            // The send runs in scope, so invoke returns before it finishes; any other room only
            // gets loading cleared.
            scope.launch {
                sendContact(onNavigate, viewModel, repository, chatId, dmId, topicId, userId, onDone)
            }
        }
    }
}

/**
 * Shares the contact [userId] through the group target when there is one, otherwise into [chatId],
 * and reports a refusal through [onStatus] or runs [onSent]. TDLib's contact send takes no thread.
 */
suspend fun sendContact(
    onStatus: (String) -> Unit,
    myGroup: ChannelGroups?,
    conduit: TelegramRepository,
    chatId: Long,
    userId: Long,
    @Suppress("UNUSED_PARAMETER") threadId: Long?,
    replyToMessageId: Long?,
    onSent: () -> Unit,
) {
    val result = if (myGroup != null) {
        myGroup.groups.sendContact(myGroup.settings, userId, replyToMessageId)
    } else {
        conduit.sendContact(chatId, userId, replyToMessageId)
    }
    val message = rejectionMessage(result)
    if (message != null) onStatus(message) else onSent()
}
