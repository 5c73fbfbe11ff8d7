package app.account

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import chat.model.ChatMessage2
import kotlinx.coroutines.CoroutineScope

/**
 * The body of the chat's action dialog ([app.chat.ui2.MessageEditUi.showMessageActions]): the chat
 * menu [ChatActions] for [msg] (null: the chat itself). The forward, edit and delete actions get the
 * message's client id. Each action runs before [onDismiss] closes the dialog, as the chat screen's
 * actions read the message the dialog is for.
 */
fun ActionHolder(
    onDismiss: () -> Unit,
    onSearch: () -> Unit,
    msg: ChatMessage2?,
    onForward: (String) -> Unit,
    canEdit: Boolean,
    onEdit: (String) -> Unit,
    onDelete: (String) -> Unit,
    onGroupCall: () -> Unit,
    onSecretChat: () -> Unit,
    onBot: () -> Unit,
    onProfile: () -> Unit,
    onLinked: () -> Unit,
    linkedName: MutableState<String?>,
): @Composable () -> Unit {
    fun closing(action: () -> Unit): () -> Unit = {
        action()
        onDismiss()
    }
    val actions = ChatActions(
        {}, closing(onSearch), msg, { m -> closing { onForward(m.clientId) }() }, canEdit,
        { m -> closing { onEdit(m.clientId) }() }, { m -> closing { onDelete(m.clientId) }() },
        closing(onGroupCall), closing(onSecretChat), closing(onBot), closing(onProfile), closing(onLinked), linkedName,
    )
    return { actions() }
}

/** The action dialog's fixed parts: no confirm button (each action is a button of its own) and the title. */
object MessageActionsSingletons {
    val confirmButton: @Composable () -> Unit = {}
    val title: @Composable () -> Unit = { Text("Chat actions") }
}

/**
 * Loads the own-server (SuperTalk) name linked to the TDLib chat [chatId] into [name]; the action
 * dialog shows it ("Linked to … on SuperTalk."). No chat, no load.
 */
class SupertalkNameLoader(
    private val chatId: Long?,
    private val load: suspend (Long) -> String?,
    private val name: MutableState<String?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (chatId != null) name.value = load(chatId)
    }
}
