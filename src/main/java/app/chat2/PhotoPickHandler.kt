/*
 * Responds to a picked image Uri by setting state to false and then launching SendMediaCoroutine
 * in scope. The coroutine receives the Uri, the fixed type "image/jpeg", and the stored target,
 * chat, session, thread, message, failure callback, file and context values.
 */
package app.chat2

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.telegram.TelegramRepository
import java.io.File
import kotlinx.coroutines.launch

/** Handles a picked image: closes the picker and launches sending it as "image/jpeg". */
class PhotoPickHandler(
    val state: MutableState<Boolean>,
    val scope: o5.c_2,
    val onResult: Function1<Any?, Unit>,
    val target: ChatTarget,
    val chatId: Long?,
    val session: TelegramRepository,
    val threadId: Long,
    val messageId: Long?,
    val onFailure: Function0<Unit>,
    val file: File,
    val context: Context
) : Function1<Uri, Unit> {

    /**
     * state becomes false before the coroutine is launched, and launch returns at once, so the
     * flag does not wait for the send to finish.
     */
    override fun invoke(uri: Uri) {
        state.value = false
        scope.launch(
            block = SendMediaCoroutine(
                onResult, uri, target, "image/jpeg", chatId, session, threadId, messageId, onFailure, file,
                context, null
            ),
        )
    }
}
