package app.chat2

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Copies the content behind [uri] into [dir] under a timestamped name built from the last 40
 * characters of the URI's last path segment, with characters other than letters, digits and
 * ".-_" replaced by '_'. Returns the new [File], or null if the stream can't be opened or the
 * copy fails.
 */
fun copyUriToFile(uri: Uri, dir: File, context: Context): File? = runCatching {
    // The mapping keeps the length, so it ends up empty only for an empty segment. For example,
    // "my photo.jpg" becomes "my_photo.jpg".
    val display = uri.lastPathSegment?.substringAfterLast('/')?.takeLast(40)
        ?.map { if (it.isLetterOrDigit() || it in ".-_") it else '_' }?.joinToString("")
        ?.ifEmpty { null } ?: "file"
    val out = File(dir, "${System.currentTimeMillis()}-$display")
    // When openInputStream returns null, the output stream is never opened, and the result is
    // null.
    context.contentResolver.openInputStream(uri)?.use { input -> out.outputStream().use { input.copyTo(it) } }
        ?: return@runCatching null
    out
}.getOrNull()
