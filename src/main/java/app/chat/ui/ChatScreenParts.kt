package app.chat.ui

import app.avatar.firstCharacterOf
import app.account.ButtonContent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.content.LocationPoint
import app.chat.content.MediaAttachment
import app.direct.DirectMessage
import app.theme.AppColors
import app.theme.AppTheme
import app.ui.LinkCard
import app.ui.LinkedText
import chat.model.ChatMessage2
import chat.model.ContactSource
import kotlinx.coroutines.flow.first

/** The room a screen shows now; notifications leave it out. */
object ActiveRoom {
    @Volatile
    var id: String? = null

    /** [id], as the room screen's effect sets it. */
    var current: String?
        get() = id
        set(value) {
            id = value
        }

    fun enter(roomId: String) {
        id = roomId
    }

    /** Clears the marker only while it still names [roomId], so a room opened since stays set. */
    fun leave(roomId: String) {
        if (id == roomId) id = null
    }
}

/** True when [id] (the own sender key "uid7", or the screen's session id as client id) sent this message. */
fun ChatMessage2.isFrom(id: String): Boolean = senderKey == id || clientId == id

/**
 * Waits until the message [messageId] (the one a session update posted) is in the list. ChatContent
 * follows the newest message, so it comes into view as soon as it is loaded.
 */
suspend fun focusMessage(messages: SnapshotStateList<ChatMessage2>, messageId: Long?) {
    if (messageId == null) return
    snapshotFlow { messages.any { it.messageId == messageId } }.first { it }
}

/** The quote a reply carries on its first line ("> Ann: hello") and the reply body after it. */
data class QuotedLine(val quote: String, val rest: String)

/** Splits a reply written by MessageInputBar; null for text without a quoted first line. */
fun parseQuotedLine(text: String): QuotedLine? {
    if (!text.startsWith("> ")) return null
    val end = text.indexOf('\n')
    if (end < 0) return null
    return QuotedLine(text.substring(2, end), text.substring(end + 1))
}

/** [text] without a reply's quoted first line: what its bubble shows as the message. */
fun replyBody(text: String): String = parseQuotedLine(text)?.rest ?: text

@Composable
fun TitleBar(
    title: String,
    subtitle: String?,
    titleIdentityKey: String,
    kind: ContactSource,
    isMember: Boolean,
    onBack: () -> Unit,
    onOpenInfo: (() -> Unit)?,
    actions: (@Composable () -> Unit)?,
    showActions: Boolean,
    avatar: (@Composable () -> Unit)?,
    colors: AppColors,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextButton(onClick = onBack) { Text("Back", color = colors.accent) }
        // Without an avatar the initial of the identity key stands in for it: its first character as shown (a flag whole).
        if (avatar != null) {
            avatar()
        } else {
            Surface(Modifier.size(32.dp), CircleShape, colors.accent) {
                Box(contentAlignment = Alignment.Center) {
                    Text(firstCharacterOf(titleIdentityKey).uppercase(), color = colors.onAccent, fontSize = 14.sp)
                }
            }
        }
        Spacer(Modifier.width(8.dp))
        val infoModifier = if (onOpenInfo != null) Modifier.clickable(onClick = onOpenInfo) else Modifier
        Column(Modifier.weight(1f).then(infoModifier)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, color = colors.title, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The peer is among the names present in the room.
                if (isMember) {
                    Text(" ●", color = colors.accent, fontSize = 12.sp, modifier = Modifier.semantics { contentDescription = "online" })
                }
            }
            val line = subtitle ?: if (kind == ContactSource.TELEGRAM) "SuperTelegram" else null
            if (line != null) Text(line, color = colors.mutedText, fontSize = 12.sp, maxLines = 1)
        }
        if (showActions && actions != null) actions()
    }
}

/**
 * The draft field with its send button; a reply target is sent as a quoted first line. A screen's
 * own composer ([accessory], such as the TDLib chat's) replaces the whole bar, reply line included.
 */
@Composable
fun MessageInputBar(
    draft: MutableState<String>,
    replyTarget: MutableState<ChatMessage2?>,
    colors: AppColors,
    accessory: (@Composable () -> Unit)?,
    onSend: (String) -> Unit,
) {
    if (accessory != null) {
        Column(Modifier.fillMaxWidth()) { accessory() }
        return
    }
    Column(Modifier.fillMaxWidth().padding(8.dp)) {
        val reply = replyTarget.value
        if (reply != null) {
            // Back drops the reply first, as its Cancel does, before the room (as the TDLib chat's reply).
            BackHandler { replyTarget.value = null }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Reply to ${reply.name}: ${replyBody(reply.text)}", Modifier.weight(1f), color = colors.mutedText, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                TextButton(onClick = { replyTarget.value = null }) { ButtonContent.CancelButton(this) }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(draft.value, { draft.value = it }, Modifier.weight(1f), placeholder = { Text("Message") })
            TextButton(
                onClick = {
                    val text = draft.value.trim()
                    val target = replyTarget.value
                    // A reply quotes its target alone: a quote the draft kept (an edited reply's) gives way.
                    onSend(if (target == null) text else "> ${target.name}: ${replyBody(target.text).lineSequence().first()}\n${replyBody(text)}")
                    draft.value = ""
                    replyTarget.value = null
                },
                enabled = draft.value.isNotBlank(),
            ) { ButtonContent.SendButton(this) }
        }
    }
}

@Composable
fun MessageBubbleContent(
    isOutgoing: Boolean,
    message: ChatMessage2,
    quoted: QuotedLine?,
    attachment: MediaAttachment?,
    text: String,
    colors: AppColors,
    onOpenLocation: ((LocationPoint) -> Unit)?,
    location: LocationPoint?,
    footer: @Composable () -> Unit,
    locationContent: (@Composable (Double, Double, Boolean) -> Unit)?,
    onRetry: () -> Unit,
    previewContent: (@Composable (MediaAttachment, Boolean) -> Unit)?,
    menuExpanded: MutableState<Boolean>,
    attachmentContent: (@Composable (MediaAttachment) -> Unit)?,
    messageMedia: (@Composable (ChatMessage2) -> Unit)? = null,
) {
    Column(Modifier.padding(horizontal = 10.dp, vertical = 6.dp)) {
        if (!isOutgoing) Text(message.name, color = colors.accent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        if (quoted != null) {
            Surface(Modifier.fillMaxWidth().padding(vertical = 2.dp), RoundedCornerShape(6.dp), colors.quoteBackground) {
                Text(quoted.quote, Modifier.padding(6.dp), color = colors.mutedText, fontSize = 12.sp, maxLines = 2)
            }
        }
        // A photo or document the message carries (TDLib chats) goes above its text.
        messageMedia?.invoke(message)
        when {
            attachment != null -> when {
                attachmentContent != null -> attachmentContent(attachment)
                previewContent != null -> previewContent(attachment, isOutgoing)
                else -> Text(attachment.note ?: "[${attachment.type}]", color = colors.messageText)
            }
            location != null -> if (locationContent != null) {
                locationContent(location.lat, location.lng, isOutgoing)
            } else {
                val open = onOpenLocation?.let { Modifier.clickable { it(location) } } ?: Modifier
                Text("Location ${location.lat}, ${location.lng}", open, color = colors.link)
            }
            else -> LinkedText(text, colors.messageText, 15.sp)
        }
        // A link preview TDLib attached sits below the text; a tap opens the link.
        message.linkPreviewCard?.let { LinkCard(it) }
        footer()
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            // A message the server has not numbered yet did not go out.
            if (message.seq <= 0L && isOutgoing) {
                Text("Not sent · Retry", Modifier.clickable(onClick = onRetry), color = colors.error, fontSize = 11.sp)
            }
            Text(" ⋯", Modifier.clickable { setFlag(menuExpanded, true) }.semantics { contentDescription = "Message actions" }, color = colors.mutedText, fontSize = 12.sp)
        }
    }
}

@Composable
fun MessageMenuItems(
    attachment: MediaAttachment?,
    onReply: () -> Unit,
    onCopy: () -> Unit,
    canEdit: Boolean,
    onEdit: () -> Unit,
    isPlainText: Boolean,
    onForward: () -> Unit,
    onOpen: () -> Unit,
    kind: ContactSource,
    menuExpanded: MutableState<Boolean>,
    onDelete: (() -> Unit)? = null,
) {
    // Every item closes the menu before it acts.
    val item: @Composable (String, () -> Unit) -> Unit = { label, action ->
        DropdownMenuItem(text = { Text(label) }, onClick = {
            setFlag(menuExpanded, false)
            action()
        })
    }
    item("Reply", onReply)
    if (isPlainText) item("Copy", onCopy)
    // Only plain text can be edited; cards and locations are sent anew.
    if (canEdit && isPlainText) item("Edit", onEdit)
    item("Forward", onForward)
    if (onDelete != null) item("Delete", onDelete)
    if (attachment != null || kind == ContactSource.TELEGRAM) item("Open", onOpen)
}

@Composable
fun EarlierMessagesLabel(archiveLoading: Boolean, loadError: Boolean) {
    Text(
        when {
            archiveLoading -> "Loading…"
            loadError -> "Couldn't load earlier messages. Retry"
            else -> "Load earlier messages"
        },
    )
}

@Composable
fun DirectMessageText(message: DirectMessage, colors: AppColors) {
    Text(message.text, Modifier.padding(horizontal = 10.dp, vertical = 6.dp), color = colors.messageText)
}

@Composable
fun NoticeCardContent(colors: AppColors, title: String, text: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp)) {
        Text(title, color = colors.title, fontWeight = FontWeight.SemiBold)
        Text(text, color = colors.mutedText, fontSize = 13.sp)
    }
}

/** The presence dot before a contact's presence line: the accent colour while [online], else the hint colour. */
@Composable
fun OnlineIndicator(online: Boolean, modifier: Modifier?) {
    val colors = AppTheme.colors
    Box((modifier ?: Modifier).size(8.dp).background(if (online) colors.accent else colors.hint, CircleShape))
}
