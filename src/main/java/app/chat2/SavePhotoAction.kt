/*
 * Saves the named photo to Pictures off the main thread, then publishes the Uri and a success or
 * failure message to shared state.
 */
package app.chat2

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SavePhotoAction(
    private val onResult: (Uri?) -> Unit,
    private val context: Context,
    private val fileName: String,
    private val uriState: MutableState<Uri?>,
    private val messageState: MutableState<String?>
) {
    suspend fun invoke() {
        val uri = withContext(Dispatchers.IO) { savePhotoToPictures(context, fileName) }
        uriState.value = uri
        val message = if (uri != null) "Saved to Pictures." else "Couldn't save that photo."
        messageState.value = message
        // onResult runs last, so observers already see both state updates.
        onResult(uri)
    }
}
