package app.chat2

import androidx.compose.runtime.Composable
import app.chat.ui2.PhotoMessage
import app.telegram.TelegramRepository
import app.ui.LinkCard
import chat.model.ChatMessage2

/**
 * The photo or document of a TDLib chat message in its bubble: the photo inline (a tap opens the
 * viewer), the document as its name (a tap opens it); both fetch their file from [telegram]. A link
 * preview TDLib attached shows below as its card ([LinkCard]; a tap opens the link).
 */
@Composable
fun TelegramMessageMedia(telegram: TelegramRepository, message: ChatMessage2) {
    message.showablePhoto?.let { PhotoMessage(it, telegram::localFileFor) }
    message.openableDocument?.let { LocalFileItemContent(telegram).invoke(it, null) {} }
    message.linkPreviewCard?.let { LinkCard(it) }
}
