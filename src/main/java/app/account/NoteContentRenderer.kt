/*
 * Draws PlaybackControls for a voice note from the graph's inbox and the given player inside
 * renderContent. The Compose group is skipped only when the note is reported unchanged.
 */
package app.account

import androidx.compose.runtime.Composer
import chat.model.MessageMedia
import app.chat.ui2.PlaybackControls
import app.contacts.AppGraph
import app.media3.AudioPlayer
import app.ui.renderContent

internal class NoteContentRenderer(
    private val caseId: Int,
    private val repository: AppGraph,
    private val content: AudioPlayer
) : (MessageMedia, Composer, Int) -> kotlin.Unit {
    override fun invoke(note: MessageMedia, second: Composer, third: Int) {
        // Compose change-tracking flags for the note argument.
        var changed = third
        if ((changed and 6) == 0) {
            val noteChanged = if ((changed and 8) == 0) second.changed(note) else second.changedInstance(note)
            changed = changed or if (noteChanged) 4 else 2
        }
        // Skips only when bit 1 is set, meaning the note is unchanged, bit 4 is set, bit 0 is
        // clear and the composer allows skipping; otherwise the controls are drawn.
        if ((changed and 19) == 18 && second.skipping) {
            second.skipToGroupEnd()
        } else {
            second.renderContent {
                PlaybackControls(
                    repository.inbox,
                    this.content,
                    note
                )
            }
        }
    }
}
