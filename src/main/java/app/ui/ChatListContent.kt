/*
 * Supplies the composable body for one of two Compose layouts, chosen by which constructor builds
 * it. The folder constructor fills the folder fields and leaves the task fields null. The confirm
 * constructor does the reverse. invoke branches on kind and unwraps with !! only the fields that
 * its own constructor set, so each instance only ever renders the layout it was built for.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.chat.model.ChatSummary
import app.chat.model.ContactFolder
import app.telegram.TelegramMessenger
import app.ui.dialogs.DialogLabels
import app.ui.dialogs.ScopedTaskLauncher
import app.ui.theme.AppColors
import kotlinx.coroutines.CoroutineScope

/**
 * Kind 0: list of folder options for a chat (move, new folder, remove, extra action).
 * Kind 1: confirm button that launches a task in the given scope.
 */
class ChatListContent : @Composable () -> Unit {
    /**
     * 0 comes from the folder constructor and 1 from the confirm constructor; invoke treats any
     * value other than 0 as the confirm layout.
     */
    private val kind: Int
    /**
     * Holds onNewFolder in kind 0 and onConfirm in kind 1, so one field drives both the new-folder
     * button and the task launcher.
     */
    private val primaryAction: () -> Unit
    private val folders: List<ContactFolder>?
    private val chat: ChatSummary?
    private val onMove: ((ContactFolder?) -> Unit)?
    private val showExtraAction: Boolean
    private val onExtraAction: (() -> Unit)?
    private val colors: AppColors?
    private val enabled: Boolean
    /**
     * From here down, fields are set only by the confirm constructor and are null in kind 0.
     */
    private val scope: CoroutineScope?
    private val messenger: TelegramMessenger?
    private val busy: MutableState<Boolean>?
    private val statusState: MutableState<Any?>?
    private val resultState: MutableState<Any?>?

    constructor(
        folders: List<ContactFolder>,
        onNewFolder: () -> Unit,
        chat: ChatSummary,
        onMove: (ContactFolder?) -> Unit,
        showExtraAction: Boolean,
        onExtraAction: () -> Unit,
        colors: AppColors,
    ) {
        kind = 0
        this.folders = folders
        primaryAction = onNewFolder
        this.chat = chat
        this.onMove = onMove
        this.showExtraAction = showExtraAction
        this.onExtraAction = onExtraAction
        this.colors = colors
        // The confirm-only fields get fixed placeholders here (false or null), and the folder
        // branch never reads them.
        enabled = false
        scope = null
        messenger = null
        busy = null
        statusState = null
        resultState = null
    }

    constructor(
        enabled: Boolean,
        scope: CoroutineScope,
        messenger: TelegramMessenger,
        onConfirm: () -> Unit,
        busy: MutableState<Boolean>,
        statusState: MutableState<Any?>,
        resultState: MutableState<Any?>,
    ) {
        kind = 1
        this.enabled = enabled
        this.scope = scope
        this.messenger = messenger
        primaryAction = onConfirm
        this.busy = busy
        this.statusState = statusState
        this.resultState = resultState
        folders = null
        chat = null
        onMove = null
        showExtraAction = false
        onExtraAction = null
        colors = null
    }

    @Composable
    override fun invoke() {
        when (kind) {
            0 -> {
                // The folder constructor sets both as non-null, so these unwraps hold on this
                // path.
                val chat = chat!!
                val onMove = onMove!!
                Column {
                    for (folder in folders!!) {
                        // Keyed on onMove and folder, so each row keeps the same click lambda
                        // across recompositions until one of them changes.
                        val onClick = remember(onMove, folder) { { onMove(folder) } }
                        TextButton(
                            onClick = onClick,
                            modifier = Modifier.fillMaxWidth(),
                            content = FolderOptionContent(chat, 1, folder),
                        )
                    }
                    // Shown after the folder rows whatever folders holds; with an empty list it
                    // becomes the first entry.
                    TextButton(
                        onClick = primaryAction,
                        modifier = Modifier.fillMaxWidth(),
                        content = ChatListLabels.newFolder,
                    )
                    // Offered only when the chat already has a folderId, and it calls onMove with
                    // null instead of a folder.
                    if (chat.folderId != null) {
                        val onRemove = remember(onMove) { { onMove(null) } }
                        TextButton(
                            onClick = onRemove,
                            modifier = Modifier.fillMaxWidth(),
                            content = ChatListLabels.removeFromFolder,
                        )
                    }
                    // Only when showExtraAction is true; onExtraAction and colors were set
                    // non-null by the folder constructor.
                    if (showExtraAction) {
                        TextButton(
                            onClick = onExtraAction!!,
                            modifier = Modifier.fillMaxWidth(),
                            content = ExtraActionContent(colors!!, chat),
                        )
                    }
                }
            }
            else -> {
                val busy = busy!!
                // Enabled only when not busy and enabled was passed true; for example, enabled
                // true with busy true gives false.
                val isEnabled = !busy.value && enabled
                // Rebuilt only when scope, messenger or primaryAction change; busy and both status
                // states are captured on the first composition with those keys.
                val onConfirm = remember(scope, messenger, primaryAction) {
                    ScopedTaskLauncher(scope!!, messenger!!, primaryAction, busy, statusState!!, resultState!!, 4)
                }
                Button(onClick = onConfirm, enabled = isEnabled, content = DialogLabels.confirm)
            }
        }
    }
}
