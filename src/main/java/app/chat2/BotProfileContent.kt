/*
 * Renders the body of one chat message as a Compose column: an optional sender name, an optional
 * photo, then a document, text with a play button, or plain text, and finally an optional link
 * preview card. The photo and document open handlers are StateActions objects built over the
 * shared MutableState<InboxApi> holder, while the play button calls the onClick passed in.
 */
package app.chat2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.model.ChatMessage2
import app.chat.ui.DocumentItem
import app.chat.ui2.PhotoMessage
import app.crypto2.AppColors
import app.telegram.InboxApi
import app.theme.senderNameColor
import app.ui.LinkCard
import app.ui.LinkedText
import app.ui.ThemedContent

class BotProfileContent (private val showTitle: Boolean, private val model: ChatMessage2, private val content: @Composable () -> Unit, private val colors: AppColors, private val viewModel: MutableState<InboxApi>, private val onClick: Function0<Unit>): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
        Column(modifier = modifier) {
            // The sender name is drawn only when showTitle is false, and its colour comes from
            // both the sender id and the sender key.
            if (!showTitle) {
                val key = model.senderKey()
                val nameColor = senderNameColor(model.senderId, key)
                Text(model.senderName, color = nameColor, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
            model.photo?.let {
                // remember has no keys, so this handler is built on first composition and then
                // reused; it receives the MutableState holder rather than its current value.
                val onOpen = remember { StateActions(4, viewModel) }
                PhotoMessage(it, content, onOpen)
            }
            val document = model.document
            // A document takes precedence over the voice-note case, and the message text goes to
            // DocumentItem instead of being drawn separately.
            if (document != null) {
                val onOpen = remember { StateActions(5, viewModel) }
                DocumentItem(document, model.text, content, onOpen)
            } else if (showTitle && model.playableVoiceNote != null) {
                // Text with a small play button next to it
                Row(verticalAlignment = Alignment.CenterVertically) {
                    LinkedText(model.text, colors.messageText, 15.sp)
                    Spacer(Modifier.width(6.dp))
                    IconButton(onClick = onClick, modifier = Modifier.size(24.dp), content = ThemedContent(colors, 16))
                }
            } else {
                LinkedText(model.text, colors.messageText, 15.sp)
            }
            model.linkPreviewCard?.let {
                LinkCard(it)
            }
        }
    }
}
