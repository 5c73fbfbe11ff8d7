/*
 * Saves an edited message's trimmed text through the editor, setting the saving flag and clearing
 * the error before the call. A pending result reports success through onSaved, while a failure
 * re-enables saving and shows the returned message.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.MessageEditor
import chat.model.SendResult
import kotlinx.coroutines.CoroutineScope

class SaveEditCoroutine(
    private val edit: MessageEditor,
    private val chatId: Long,
    private val messageId: Long,
    private val onSaved: () -> Unit,
    private val isSaving: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val textState: MutableState<String>,
) {
    suspend fun invoke(scope: CoroutineScope) {
        isSaving.value = true
        errorState.value = null
        // Trimming drops surrounding whitespace, so "  hi " is sent as "hi".
        when (val result = edit.editMessage(chatId, messageId, textState.value.trim())) {
            is SendResult.Pending -> {
                onSaved()
            }
            is SendResult.Failure -> {
                isSaving.value = false
                errorState.value = result.message
            }
        }
    }
}
