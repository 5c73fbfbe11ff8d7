/*
 * Renders a document item, passing the repository's localFileFor as the file lookup along with the
 * document, its known path and the long-press callback.
 */
package app.chat2

import androidx.compose.runtime.Composable
import app.chat.ui2.DocumentItem
import app.telegram.TelegramRepository
import chat.model.OpenableDocument

class LocalFileItemContent(private val localFileSource: TelegramRepository) {
    @Composable
    fun invoke(document: OpenableDocument, path: String?, onLongPress: () -> Unit) {
        DocumentItem(document, path, localFileSource::localFileFor, onLongPress)
    }
}
