/*
 * Renders one chat or call-log entry as a vertical column. From top to bottom it shows an optional
 * sender name, reply preview, quoted line, media, translation, one main body block, an optional
 * link preview and a time stamp. The body block is picked by a priority chain. A call duration
 * comes first, then a card parsed from the fallback text, then avatar content, then an extras link
 * renderer, and last the plain text. Tapping the media or the link content sets the shared state
 * holder to false before calling the optional tap callback.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.AvatarInfo
import app.media2.CallDuration
import app.media2.CallFormat
import app.media2.MediaCardParser
import app.media2.MediaCardSpec
import app.media2.QuotedLine
import app.welsavo.AppColors
import app.chat.ui.ContactText
import chat.model.ChatMessage2
import chat.model.MessageExtras
import chat.model.MessageMedia
import chat.model.MessageTranslation
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Renderers and handlers are nullable. When a renderer is missing, its section is skipped rather
 * than drawn with a default.
 */
internal class CallLogRow(
    private val incoming: Boolean,
    private val callEntry: ChatMessage2,
    private val reactions: QuotedLine?,
    private val callDuration: CallDuration?,
    private val fallbackText: String,
    private val colors: AppColors,
    private val attachmentHandler: ((MediaCardSpec) -> Unit)?,
    private val avatar: AvatarInfo?,
    private val avatarContent: (@Composable (Any?, Any?) -> Unit)?,
    private val linkRenderer: (@Composable (MessageExtras, String, () -> Unit) -> Unit)?,
    private val onTap: (() -> Unit)?,
    private val mediaRenderer: (@Composable (MessageMedia, () -> Unit) -> Unit)?,
    private val stateHolder: MutableState<Boolean>,
    private val extraRenderer: (@Composable (MessageTranslation) -> Unit)?
) {

    /**
     * Builds the column each time it is composed. The only local state is the set of remembered
     * click lambdas.
     */
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
            // The sender name is drawn only when the entry is not incoming. Its color comes from
            // the sender id together with the key returned by senderKey.
            if (!incoming) {
                val senderHex = callEntry.senderKey()
                val senderColor = ContactText.contactColor(callEntry.senderId, senderHex)
                Text(
                    text = callEntry.senderName,
                    color = senderColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // ── Reply preview ──
            callEntry.replyTo?.let { reply ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A reply with no author falls back to the literal "Reply" label.
                    Text(
                        text = reply.author ?: "Reply",
                        color = colors.accent,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // An empty snippet is treated like a missing one, so neither the spacer nor
                    // the second text is drawn.
                    val orig = reply.snippet?.takeIf { it.isNotEmpty() }
                    if (orig != null) {
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = orig,
                            modifier = Modifier.weight(1f),
                            color = colors.textSecondary,
                            fontSize = 12.5.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }

            // ── Quoted line with accent bar ──
            reactions?.let { quote ->
                Row {
                    // A thin fixed-height bar drawn beside the quoted text, 3 dp wide and 34 dp
                    // tall.
                    Box(
                        Modifier.width(3.dp)
                            .height(34.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(colors.quoteBar)
                    )
                    // The weight lets the quote surface take the rest of the row width after the
                    // bar.
                    Surface(
                        modifier = Modifier.padding(start = 4.dp).weight(1f),
                        shape = RoundedCornerShape(4.dp),
                        color = colors.quoteBackground
                    ) {
                        QuotedLineContent(quote, colors)
                    }
                }
            }

            // ── Media attachments ──
            callEntry.media?.let { media ->
                mediaRenderer?.let { render ->
                    val onOpen: () -> Unit = remember(onTap) {
                        {
                            // Media is drawn only when both the media and its renderer exist.
                            // Opening it closes the state holder first, and the tap callback may
                            // be null.
                            stateHolder.value = false
                            onTap?.invoke()
                        }
                    }
                    render(media, onOpen)
                }
            }

            // ── Translation text inline ──
            callEntry.translation?.let { translation ->
                extraRenderer?.let { render -> render(translation) }
            }

            // ── Body text ──
            val body = fallbackText
            // The call duration decides the whole body branch. When it is present, the fallback
            // text is never parsed as a card.
            val callDetails = callDuration

            // Check if this is a fancy card (voice note, photo, etc.)
            val card = if (callDetails == null) MediaCardParser.parseCard(body) else null
            // The entry timestamp is used as the time shown for unanswered or missed calls.
            val msgState = callEntry.timestamp

            // Branches are tried top to bottom and the first match wins. For example, an entry
            // with both a parsed card and avatar content shows only the card.
            when {
                // ── Call duration card ──
                callDetails != null -> {
                    // The time of an unanswered call is formatted in the device's default time
                    // zone.
                    val zone = ZoneId.systemDefault()
                    // A positive duration is split into hours, minutes and seconds. For 3725
                    // seconds, h=1, m=2 and s=5, giving "Duration 1:02:05". For 75 seconds, h=0,
                    // giving "Duration 01:15". Zero or negative seconds show "No Answer at" plus
                    // the time when incoming, and "Missed Call at" otherwise.
                    val durationText = callDetails.seconds.let { seconds ->
                        if (seconds > 0) {
                            val h = seconds / 3600
                            val m = (seconds % 3600) / 60
                            val s = seconds % 60
                            "Duration " + if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
                        } else if (incoming) {
                            "No Answer at " + CallFormat.formatTime(msgState, zone)
                        } else {
                            "Missed Call at " + CallFormat.formatTime(msgState, zone)
                        }
                    }
                    // Phone icon
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The duration text doubles as the icon's accessibility description.
                        Icon(
                            imageVector = Icons.Filled.Call,
                            contentDescription = durationText,
                            modifier = Modifier.size(18.dp),
                            tint = colors.accent
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = durationText,
                            color = colors.textPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }

                // Case 2: simple text -> plain text
                card != null && card.isText -> {
                    // A text card with null text renders as an empty string rather than being
                    // skipped.
                    MessageText(card.text ?: "", colors.textPrimary, 15.sp)
                }

                // Case 3: photo/video/voice with card markers -> icon + label, tappable for voice
                card != null -> {
                    // Card type strings other than "voice" and "video" all fall through to the
                    // photo icon and label.
                    val type = card.type
                    val isVoiceNote = type == "voice"
                    val blobUrl = card.text
                    val handler = attachmentHandler
                    // A voice card is tappable only when it has no text and an attachment handler
                    // exists. The tap passes the whole card to the handler.
                    val card1Modifier = if (isVoiceNote && blobUrl == null && handler != null) {
                        // Keyed on both handler and card, so a new card rebuilds the click lambda.
                        val onClick: () -> Unit = remember(handler, card) { { handler(card) } }
                        Modifier.clickable(onClick = onClick)
                    } else {
                        Modifier
                    }

                    Row(modifier = card1Modifier, verticalAlignment = Alignment.CenterVertically) {
                        val cardIcon = when (type) {
                            "voice" -> Icons.Filled.Mic
                            "video" -> Icons.Filled.Videocam
                            else -> Icons.Filled.Image
                        }
                        val label = when (type) {
                            "voice" -> "Voice note"
                            "video" -> "Video message"
                            else -> "Photo"
                        }
                        Icon(
                            imageVector = cardIcon,
                            contentDescription = label,
                            modifier = Modifier.size(18.dp),
                            tint = colors.accent
                        )
                        Spacer(Modifier.width(8.dp))

                        // When the card carries text, that text is drawn and takes the remaining
                        // width. Otherwise the type label is repeated as a second line.
                        if (blobUrl != null) {
                            MessageText(blobUrl, colors.textPrimary, 15.sp, Modifier.weight(1f))
                        } else {
                            val secondLine = when (type) {
                                "voice" -> "Voice note"
                                "video" -> "Video message"
                                else -> "Photo"
                            }
                            Text(
                                text = secondLine,
                                color = colors.textPrimary,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }

                        // Optional duration
                        val caption = card.duration?.takeIf { it > 0 }
                        // Non-positive or missing durations show no caption. Minutes are not
                        // zero-padded here, unlike the call duration above: 75 seconds gives
                        // "1:15" and 3725 gives "1:02:05".
                        val captionText = if (caption != null) {
                            val h = caption / 3600
                            val m = (caption % 3600) / 60
                            val s = caption % 60
                            if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
                        } else null
                        if (captionText != null) {
                            Spacer(Modifier.width(8.dp))
                            Text(text = captionText, color = colors.textSecondary, fontSize = 13.sp)
                        }
                    }
                }

                // Case 4: default
                avatar != null && avatarContent != null -> {
                    // The avatar's first and second values are passed straight to the avatar
                    // content renderer.
                    avatarContent(avatar.first, avatar.second)
                }

                // The link renderer receives the extras, the fallback body text and a click lambda
                // that closes the state holder before calling the tap callback.
                callEntry.extras != null && linkRenderer != null -> {
                    val onClick: () -> Unit = remember(onTap) {
                        {
                            stateHolder.value = false
                            onTap?.invoke()
                        }
                    }
                    linkRenderer(callEntry.extras, body, onClick)
                }

                // With no earlier match, non-empty body text is drawn as plain text; an empty body
                // draws nothing.
                body.isNotEmpty() -> {
                    MessageText(body, colors.textPrimary, 15.sp)
                }

                else -> {}
            }

            // ── Link preview ──
            callEntry.linkPreview?.let { linkPreview ->
                LinkPreview(linkPreview, null)
            }

            // ── Timestamp ──
            val msgTimestamp = callEntry.timestamp
            // The epoch-millisecond timestamp is shown as 24-hour hours and minutes in the
            // device's default zone.
            val timeText = Instant.ofEpochMilli(msgTimestamp)
                .atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("HH:mm")) ?: ""

            // Incoming entries align the time to the end of the column, and other entries align it
            // to the start.
            Text(
                text = timeText,
                modifier = Modifier.align(if (incoming) Alignment.End else Alignment.Start),
                color = colors.textMuted,
                fontSize = 10.sp
            )
        }
    }
}
