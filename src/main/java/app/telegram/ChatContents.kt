package app.telegram

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.chat.content.MediaAttachment

/** A media card in a TDLib chat bubble: its kind, length and note ("Voice note 0:07"). */
@Composable
fun MediaCardLabel(card: MediaAttachment, outgoing: Boolean) {
    val kind = when (card.type) {
        "voice" -> "Voice note"
        "video" -> "Video"
        "image" -> "Photo"
        else -> "Message"
    }
    val length = card.durationSec?.let { " %d:%02d".format(it / 60, it % 60) } ?: ""
    val note = card.note?.let { "\n$it" } ?: ""
    Text(kind + length + note, color = if (outgoing) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
}
