package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.MessageEditor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Saves the edited text of a sent message; used as the edit bar's save click handler. */
internal class EditBarSave(
    val scope: CoroutineScope,
    val edit: MessageEditor,
    val chatId: Long,
    val messageId: Long,
    val onDone: () -> Unit,
    val saving: MutableState<Boolean>,
    val error: MutableState<String?>,
    val label: MutableState<String>,
) : () -> Unit {
    /**
     * Saving is reset after success and failure alike, so the field and save button become usable
     * again.
     */
    override fun invoke() {
        scope.launch {
            saving.value = true
            runCatching { edit.run(chatId, messageId, label.value) }
                .onSuccess { onDone() }
                .onFailure { error.value = it.message ?: "edit failed" }
            saving.value = false
        }
    }
}
