/*
 * Builds short one-line previews of a quoted or replied-to message, and the TDLib reply parameters
 * for sending. previewText prefers a non-blank quote. Otherwise it maps the content type to its
 * text, file name, emoji or a fixed label. Either way the text goes through truncatePreview, which
 * keeps the first non-blank line and shortens it at a word break once it passes MAX_PREVIEW_LEN.
 */
package app.telegram

import app.chat.ui.TextBreaks
import B.ComposeKeys
import org.drinkless.tdlib.TdApi

object MessagePreviews {
    const val MAX_PREVIEW_LEN: Int = 80

    fun previewText(
        quote: TdApi.TextQuote?,
        content: TdApi.MessageContent?
    ): String? {
        // A non-blank quote wins even when content is present, and null content without a quote
        // answers null.
        val quoteText = quote?.text?.text?.takeIf { !it.isBlank() }
        if (quoteText != null) {
            val preview = truncatePreview(quoteText)
            return preview
        }
        if (content == null) return null

        val contentText = when (content) {
            is TdApi.MessageText -> content.text?.text ?: "Message"
            is TdApi.MessagePhoto -> "Photo"
            is TdApi.MessageVideo -> "Video"
            is TdApi.MessageAnimation -> "Animation"
            is TdApi.MessageDocument -> content.document.fileName
                ?.takeIf { !it.isBlank() } ?: "Document"
            is TdApi.MessageAudio -> "Audio"
            is TdApi.MessageVoiceNote -> "Voice message"
            is TdApi.MessageContact -> "Contact"
            is TdApi.MessageSticker -> "Sticker ${content.sticker.emoji}".trim()
            is TdApi.MessageAnimatedEmoji -> content.emoji?.takeIf { !it.isBlank() }
                ?: "Emoji"
            else -> "Message"
        }
        val preview = truncatePreview(contentText)
        // The preview is empty only when the text had no non-blank line, such as a message text of
        // spaces and newlines. That case answers null rather than an empty string.
        if (preview.isNotEmpty()) return preview
        return null
    }

    fun truncatePreview(text: String): String {
        val firstLine = text.lineSequence()
            .firstOrNull { !it.isBlank() }
            ?.trim()
            .orEmpty()

        if (firstLine.isEmpty()) return ""

        if (firstLine.length <= MAX_PREVIEW_LEN) return firstLine

        // Example: a 100-character line is cut to its first 80 characters. If the 80th is a word
        // character, the cut steps back to the last non-word character, say a space at index 71,
        // and keeps indices 0..71 before withSuffix is called.
        val cut = firstLine.take(MAX_PREVIEW_LEN)
        var last = cut.lastIndex
        // Stepping back over word characters keeps the cut from ending mid-word; the break
        // character itself is kept. If all 80 characters are word characters, the whole cut is
        // kept.
        while (last >= 0 && TextBreaks.isWordChar(cut[last])) {
            last--
        }
        val trimmed = if (last < 0) cut else cut.subSequence(0, last + 1).toString()
        return ComposeKeys.withSuffix(trimmed, "…")
    }

    /**
     * Either id may be null, which leaves that half of the pair null. The reply sets only the
     * message id; its other fields are null or 0.
     */
    fun buildReplyParams(
        messageId: Long?,
        threadId: Long?
    ): Pair<TdApi.MessageTopicThread?, TdApi.InputMessageReplyToMessage?> {
        return Pair(
            threadId?.let { TdApi.MessageTopicThread(it) },
            messageId?.let { TdApi.InputMessageReplyToMessage(it, null, 0, null) },
        )
    }

}
