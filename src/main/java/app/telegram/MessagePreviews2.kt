package app.telegram

import chat.model.LinkPreviewCard
import chat.model.MediaKind
import chat.model.MessageExtras
import chat.model.MessageMedia
import chat.model.OpenableDocument
import org.drinkless.tdlib.TdApi

internal object MessagePreviews2 {

    /**
     * Short preview text for a message: its text, "Label — caption" or a bare label for media,
     * and [text] for any other content.
     */
    fun previewText(text: String?, content: TdApi.MessageContent): String? = when (content) {
        is TdApi.MessageText -> content.text.text
        is TdApi.MessagePhoto -> withCaption(content.caption, "Photo")
        is TdApi.MessageVideo -> withCaption(content.caption, "Video")
        is TdApi.MessageAnimation -> withCaption(content.caption, "Animation")
        is TdApi.MessageDocument -> withCaption(
            content.caption,
            content.document.fileName.orEmpty().nonBlankOr { "Document" },
        )
        is TdApi.MessageAudio -> withCaption(content.caption, "Audio")
        is TdApi.MessageVoiceNote -> {
            // A negative duration shows as 0:00. Seconds are padded to two digits, so 65 s shows
            // as "1:05".
            val d = content.voiceNote.duration.coerceAtLeast(0)
            "Voice message (${d / 60}:${(d % 60).toString().padStart(2, '0')})"
        }
        is TdApi.MessageVideoNote -> "Video message"
        is TdApi.MessageContact -> {
            val c = content.contact
            // Blank name parts are skipped. With neither name present, the label is "contact".
            val name = listOfNotNull(
                c.firstName?.trim()?.takeIf { it.isNotEmpty() },
                c.lastName?.trim()?.takeIf { it.isNotEmpty() },
            ).joinToString(" ").ifEmpty { "contact" }
            if (c.phoneNumber.isNullOrBlank()) "Contact: $name" else "Contact: $name (${c.phoneNumber})"
        }
        is TdApi.MessageSticker -> "Sticker ${content.sticker.emoji}".trim()
        is TdApi.MessageAnimatedEmoji -> content.emoji.orEmpty().nonBlankOr { "Emoji" }
        else -> text
    }

    /** Caption → "Label — caption"; no caption → the bare label. */
    private fun withCaption(caption: TdApi.FormattedText?, label: String): String {
        // The return inside the lambda exits withCaption itself, so a blank caption yields the
        // bare label.
        val cap = caption?.text.orEmpty().nonBlankOr { return label }
        return "$label — $cap"
    }

    /**
     * This is inline so callers can pass a lambda that returns from the enclosing function.
     */
    private inline fun String.nonBlankOr(default: () -> String): String =
        if (isNotBlank()) this else default()

    /** The link preview TDLib attached to a text message, mapped to [LinkPreviewCard]; null when
     *  there is none or it has no URL. Blank parts become null. */
    fun linkPreviewOf(content: TdApi.MessageContent?): LinkPreviewCard? {
        val lp = (content as? TdApi.MessageText)?.linkPreview ?: return null
        val url = lp.url?.takeIf { it.isNotBlank() } ?: return null
        return LinkPreviewCard(
            url = url,
            displayUrl = lp.displayUrl?.takeIf { it.isNotBlank() },
            siteName = lp.siteName?.takeIf { it.isNotBlank() },
            title = lp.title?.takeIf { it.isNotBlank() },
            description = lp.description?.text?.takeIf { it.isNotBlank() },
        )
    }

    /** The file of a document message, keyed by [key]; null for other content or when the file
     *  has no id. */
    fun documentFileOf(key: String, content: TdApi.MessageContent?): OpenableDocument? {
        if (content !is TdApi.MessageDocument) return null
        val f = content.document.document
        // A file id of 0 is treated as no file.
        if (f.id == 0) return null
        return OpenableDocument(
            key = key,
            localFileId = f.id,
            fileName = content.document.fileName.orEmpty().nonBlankOr { "Document" },
            mime = content.document.mimeType?.takeIf { it.isNotBlank() },
        )
    }

    /** The voice or video note of a message, keyed by [key]; null for other content. */
    fun mediaNoteOf(key: String, content: TdApi.MessageContent): MessageMedia? = when (content) {
        is TdApi.MessageVoiceNote -> MessageMedia(MediaKind.VOICE, key, content.voiceNote.voice.id, content.voiceNote.duration)
        is TdApi.MessageVideoNote -> MessageMedia(MediaKind.VIDEO, key, content.videoNote.video.id, content.videoNote.duration)
        else -> null
    }

    /** The largest photo size (by area) of a photo message among the sizes that have a file id;
     *  null for other content or when there is no such size. */
    fun largestPhotoOf(key: String, content: TdApi.MessageContent): MessageExtras? {
        if (content !is TdApi.MessagePhoto) return null
        // Sizes with file id 0 are skipped. Area is computed as Long so that large dimensions,
        // e.g. 50000 × 50000, cannot overflow Int. On a tie, the first size wins.
        val largest = content.photo.sizes.filter { it.photo.id != 0 }
            .maxByOrNull { it.width.toLong() * it.height } ?: return null
        return MessageExtras(
            key = key,
            photoFileId = largest.photo.id,
            photoWidth = largest.width.coerceAtLeast(0),
            photoHeight = largest.height.coerceAtLeast(0),
        )
    }

    /** Downloads [fileId] synchronously and returns its local path once the download has completed,
     *  or null. A failure of [send] is folded into null. */
    suspend fun downloadLocalPath(
        send: suspend (TdApi.Function<*>) -> TdApi.Object,
        fileId: Int,
    ): String? {
        // Priority is 1, with offset 0 and limit 0 (the whole file). Synchronous is true, so the
        // reply comes only after the download ends. A thrown error or a non-File reply gives null.
        val file = runCatching { send(TdApi.DownloadFile(fileId, 1, 0, 0, true)) as? TdApi.File }.getOrNull()
            ?: return null
        val loc = file.local
        // A completed download with a blank path still counts as having no local file.
        return if (loc.isDownloadingCompleted && loc.path.isNotBlank()) loc.path else null
    }
}
