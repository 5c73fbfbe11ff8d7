package app.chat2

import android.content.Context
import android.net.Uri
import app.telegram.MediaKind
import app.telegram.PhotoMessageSupplier
import app.telegram.TdClient2
import app.telegram.sendDocument
import app.telegram.sendFileMessage
import app.telegram.VideoMessageSupplier
import chat.model.SendResultPending
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Compose the chosen file's message and hand it to the sender. The Uri is first
 * copied to [cacheFile], then KIND is picked from the MIME type (a picture travels
 * as a Photo, a clip as a Video, anything else as a Document) and the media is
 * measured locally.
 *
 *  - **No target**: send it through [manager].
 *  - **A target**: send the file path through the target's groups, with the
 *    measured dimensions/duration.
 */

suspend fun sendMediaCoroutine(
    onStatus: (String?) -> Unit,
    uri: Uri,
    target: ChannelGroups?,
    mimeType: String?,
    threadId: Long?,
    manager: TdClient2?,
    groupId: Long,
    topicId: Long?,
    onDone: () -> Unit,
    cacheFile: File,
    context: Context
) {
    onStatus("Preparing…")
    val file = withContext(Dispatchers.IO) { copyUriToFile(uri, cacheFile, context) }
    // A null copy means the Uri could not be read, so nothing is sent and the cache file is not
    // checked.
    if (file == null) {
        onStatus("Could not read that file.")
        return
    }
    // 2 GiB
    if (file.length() > 2_147_483_648L) {
        // The copy is deleted so an oversized file does not stay in the cache after the rejection.
        file.delete()
        onStatus("Telegram caps files at 2 GB.")
        return
    }
    // A null or unmatched MIME type falls through to DOCUMENT; "image/png" becomes PHOTO and
    // "video/mp4" becomes VIDEO.
    val kind = when {
        mimeType?.startsWith("image/") == true -> MediaKind.PHOTO
        mimeType?.startsWith("video/") == true -> MediaKind.VIDEO
        else -> MediaKind.DOCUMENT
    }
    val path = file.absolutePath
    // No target: send through the manager. A target: send the path through its groups.
    val result = if (target == null) {
        // Without a target the manager is required; a null here throws IllegalArgumentException
        // after the file was already copied.
        requireNotNull(manager) { "TelegramComposer needs a TelegramManager or a group target" }
        when (kind) {
            MediaKind.PHOTO -> {
                // Measuring runs on Dispatchers.Default so reading the image stays off the
                // caller's thread.
                val (width, height) = withContext(Dispatchers.Default) { imageSize(file) }
                manager.sendFileMessage(groupId, path, threadId, topicId, PhotoMessageSupplier(path, width, height))
            }
            MediaKind.VIDEO -> {
                val (durationSeconds, width, height) = withContext(Dispatchers.Default) { videoMetadata(file) }
                manager.sendFileMessage(
                    groupId, path, threadId, topicId,
                    VideoMessageSupplier(path, durationSeconds, width, height)
                )
            }
            // TdClient2's document send: threadId is its reply, topicId its thread.
            MediaKind.DOCUMENT -> manager.sendDocument(groupId, file, mimeType.orEmpty(), topicId, threadId)
        }
    } else {
        when (kind) {
            MediaKind.PHOTO -> {
                val (width, height) = withContext(Dispatchers.Default) { imageSize(file) }
                // On this path threadId is passed as replyTo, and topicId and groupId are
                // not used.
                target.groups.sendFile(target.settings, path, mimeType, width = width, height = height, replyTo = threadId)
            }
            MediaKind.VIDEO -> {
                val (durationSeconds, width, height) = withContext(Dispatchers.Default) { videoMetadata(file) }
                target.groups.sendFile(
                    target.settings, path, mimeType,
                    width = width, height = height, duration = durationSeconds,
                    replyTo = threadId
                )
            }
            // Documents are sent without dimensions or duration, and mimeType is passed as given,
            // even when null.
            MediaKind.DOCUMENT -> target.groups.sendFile(target.settings, path, mimeType, replyTo = threadId)
        }
    }
    // The result's rejection text replaces "Preparing…". onDone runs only for a pending send, so a
    // rejection does not run it.
    onStatus(rejectionMessage(result))
    if (result is SendResultPending) onDone()
}

/** The launch block of [sendMediaCoroutine] (the tray's and the photo picker's sends), holding its arguments. */
class SendMediaCoroutine(
    private val onStatus: (String?) -> Unit,
    private val uri: Uri,
    private val target: ChannelGroups?,
    private val mimeType: String?,
    private val threadId: Long?,
    private val manager: TdClient2?,
    private val groupId: Long,
    private val topicId: Long?,
    private val onDone: () -> Unit,
    private val cacheFile: File,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") continuation: Any? = null,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        sendMediaCoroutine(onStatus, uri, target, mimeType, threadId, manager, groupId, topicId, onDone, cacheFile, context)
}
