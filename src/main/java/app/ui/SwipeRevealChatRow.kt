/*
 * Draws the two buttons behind a swiped chat row, each labelled with the chat's displayLabel. Each
 * button gets a RevealActionCallback built from onReveal, its own action and the chat, with
 * selector 0 for move and 1 for archive.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chat.model.ChatSummary

/** Actions revealed behind a swiped chat row: move to folder and archive. */
class SwipeRevealChatRow(
    private val chat: ChatSummary,
    private val onReveal: (ChatSummary) -> Unit,
    private val onMove: (ChatSummary) -> Unit,
    private val onArchive: (ChatSummary) -> Unit,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        val moveLabel = "Move ${chat.displayLabel}"
        // Remembered on onReveal, onMove and chat, so the callback object is reused across
        // recompositions until one of them changes.
        val onMoveClick = remember(onReveal, onMove, chat) { RevealActionCallback(onReveal, onMove, chat, 0) }
        IconTitleButton(Icons.Filled.Folder, moveLabel, onMoveClick)
        // A 10 dp gap separates the move button from the archive header.
        Spacer(Modifier.width(10.dp))
        val archiveLabel = "Archive chat with ${chat.displayLabel}"
        val onArchiveClick = remember(onReveal, onArchive, chat) { RevealActionCallback(onReveal, onArchive, chat, 1) }
        ArchiveHeader(archiveLabel, onArchiveClick)
    }
}
