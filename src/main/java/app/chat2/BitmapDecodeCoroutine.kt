/*
 * Decodes an image from a content URI into a bitmap at most 2048 pixels on its longest side, then
 * returns the text the barcode scanner reads from it, or null. HEIC or HEIF images go through
 * ImageDecoder on Android P and later. Any other image, or a HEIC decode that failed, goes through
 * BitmapFactory with power-of-two sampling and EXIF orientation applied by hand. The bitmap is
 * scanned as it is, then in seven rotated and mirrored copies, and each intermediate bitmap is
 * recycled once it is no longer needed.
 */
package app.chat2

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import androidx.exifinterface.media.ExifInterface
import app.chat.ui2.BarcodeScannerUi
import kotlin.math.max

class BitmapDecodeCoroutine(
    private val context: Context,
    private val uri: Uri
) {
    suspend fun decode(): String? {
        val resolver = context.contentResolver
        val mimeType = resolver.getType(uri)
        // A null MIME type is unequal to both strings, so this is false and the file name check
        // below decides.
        val isHeic = mimeType.equals("image/heic", ignoreCase = true) || mimeType.equals("image/heif", ignoreCase = true)

        var decoded: Bitmap? = null

        // With no MIME type, the provider's display name, or else the URI's last path segment, is
        // checked for a .heic or .heif suffix, ignoring case.
        if (isHeic || (mimeType == null && (queryDisplayName(resolver) ?: uri.lastPathSegment)?.lowercase()?.let {
                it.endsWith(".heic") || it.endsWith(".heif")
            } == true)
        ) {
            // Below API 28 ImageDecoder is not available, so decoded stays null and even HEIC
            // files take the BitmapFactory path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                decoded = try {
                    val source = ImageDecoder.createSource(resolver, uri)
                    ImageDecoder.decodeBitmap(source, HeaderDecodedListener())
                } catch (e: Throwable) {
                    null
                }
            }
        }

        if (decoded == null) {
            // This first pass reads only the dimensions and allocates no pixels; each pass opens a
            // fresh stream because every read consumes its stream.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }

            val maxSize = 2048
            val largest = max(bounds.outWidth, bounds.outHeight)
            var scale = 1
            // Doubles the sample size until the sampled longest side fits, e.g. 5000 px gives
            // 5000, then 2500, then 1250 at scale 4; if the bounds could not be read the size is
            // not positive and scale stays 1.
            while (largest / scale > maxSize) {
                scale *= 2
            }

            val opts = BitmapFactory.Options().apply { inSampleSize = scale }
            // A stream that can't be opened or an image that can't be decoded ends the whole call
            // with null.
            val original = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
                ?: return null

            // The orientation tag is read from a third stream; an unreadable tag or stream falls
            // back to normal, which leaves the bitmap as decoded.
            val orientation = (resolver.openInputStream(uri)?.use {
                runCatching {
                    ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
            }
                ?: ExifInterface.ORIENTATION_NORMAL)

            val matrix = Matrix()
            val rotated = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90f)
                    Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180f)
                    Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270f)
                    Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
                }
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                    matrix.postScale(-1f, 1f)
                    Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
                }
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    matrix.postScale(1f, -1f)
                    Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
                }
                // Transpose is a 90 degree turn followed by a horizontal mirror; transverse below
                // uses 270 degrees with the same mirror.
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    matrix.postRotate(90f)
                    matrix.postScale(-1f, 1f)
                    Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
                }
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    matrix.postRotate(270f)
                    matrix.postScale(-1f, 1f)
                    Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
                }
                else -> original
            }

            // The original is recycled only when the transform produced a separate bitmap, so a
            // returned identical instance stays usable.
            if (rotated !== original) original.recycle()
            decoded = rotated
        }

        var bitmap = decoded ?: return null
        val maxDim = 2048
        val dimension = max(bitmap.width, bitmap.height)
        // This cap is what limits ImageDecoder bitmaps, which skip sampling, e.g. 4032x3024 gives
        // a ratio of about 0.508 and so 2048x1536; coerceAtLeast keeps a very thin side at one
        // pixel or more.
        if (dimension > maxDim) {
            val ratio = maxDim.toFloat() / dimension
            val scaledWidth = (bitmap.width * ratio).toInt().coerceAtLeast(1)
            val scaledHeight = (bitmap.height * ratio).toInt().coerceAtLeast(1)
            val resized = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
            if (resized !== bitmap) bitmap.recycle()
            bitmap = resized
        }

        // The upright bitmap is scanned first, and the other orientations are tried only when it
        // yields nothing; finally recycles it whether a result is found or the scanner throws.
        return try {
            BarcodeScannerUi.decodeBitmap(bitmap)
                ?: decodeRotated(bitmap)
        } finally {
            bitmap.recycle()
        }
    }

    // Display name reported by the content provider, or null when it can't be read
    private fun queryDisplayName(resolver: ContentResolver): String? = runCatching {
        // Only the display name column is requested; an empty cursor yields null, and runCatching
        // turns any query exception into null.
        resolver.query(uri, arrayOf("_display_name"), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }.getOrNull()

    // Tries the remaining rotations, then the mirrored image in all four rotations
    private fun decodeRotated(source: Bitmap): String? {
        val matrix = Matrix()

        // Indexes 1 to 3 rotate the unmirrored image by 90, 180 and 270 degrees; 4 to 7 mirror it
        // horizontally first and then rotate by 0, 90, 180 and 270 degrees. Index 0, the unchanged
        // image, is left out because the caller has already scanned it.
        for (index in 1..7) {
            matrix.reset()
            if (index >= 4) {
                matrix.postScale(-1f, 1f)
            }

            val angle = (index % 4) * 90f
            if (angle > 0.0f) {
                matrix.postRotate(angle)
            }

            // Each attempt makes a full-size copy that is recycled straight after scanning, so at
            // most one copy exists at a time.
            val rotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            val decoded = try {
                BarcodeScannerUi.decodeBitmap(rotated)
            } finally {
                rotated.recycle()
            }

            if (decoded != null) return decoded
        }

        return null
    }
}
