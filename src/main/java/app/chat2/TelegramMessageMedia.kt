package app.chat2

import androidx.compose.runtime.Composable
import app.chat.ui2.PhotoMessage
import app.telegram.TelegramRepository
import chat.model.ChatMessage2

/**
 * The photo or document of a TDLib chat message in its bubble: the photo inline (a tap opens the
 * viewer), the document as its name (a tap opens it); both fetch their file from [telegram].
 */
@Composable
fun TelegramMessageMedia(telegram: TelegramRepository, message: ChatMessage2) {
    message.showablePhoto?.let { PhotoMessage(it, telegram::localFileFor) }
    message.openableDocument?.let { LocalFileItemContent(telegram).invoke(it, null) {} }
}
