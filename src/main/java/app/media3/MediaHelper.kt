/*
 * Helpers for sending media: user-facing error text per media kind and error code, conversion of
 * an ICE-server JSON body into IceServer entries, and JPEG re-encoding of a photo to fit a byte
 * limit. The three parts share no state. The only shared value is QUALITIES, the falling quality
 * ladder that compressToLimit walks.
 */
package app.media3

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import org.json.JSONArray
import org.json.JSONObject

object MediaHelper {

    /**
     * Tried in this order, so the first size that fits is the highest quality of the four.
     */
    val QUALITIES = intArrayOf(87, 75, 65, 55)

    // ─── Error strings ──────────────────────────────────────────────────────

    fun describeKind(kind: MediaKind): String = when (kind) {
        MediaKind.IMAGE -> "photo"
        MediaKind.VOICE -> "voice message"
        MediaKind.VIDEO -> "video"
    }

    /** The user-facing message for [error] while sending a [kind]. */
    fun errorMessage(kind: MediaKind, error: ErrorCode): String = when (error) {
        ErrorCode.TOO_LARGE -> when (kind) {
            // Formats 8,388,608 bytes (8 MiB); this file only quotes the figure and does not check
            // it.
            MediaKind.IMAGE -> "Photos can be up to ${Formatters.formatSize(8_388_608L)}."
            // Matches the 31,457,280-byte cap that MediaApi.loadVideo enforces.
            MediaKind.VIDEO -> "Videos can be up to ${Formatters.formatSize(31_457_280L)}."
            MediaKind.VOICE -> "That voice message is too long."
        }
        ErrorCode.EMPTY -> "Nothing was recorded."
        ErrorCode.BAD_ROOM -> "This room is not available."
        ErrorCode.BAD_CONTENT_TYPE -> "That ${describeKind(kind)} format is not supported."
        ErrorCode.RATE_LIMITED -> "Too many uploads — wait a minute."
        ErrorCode.NETWORK -> "Network error — try again."
        ErrorCode.ENCRYPT_FAILED -> "Could not encrypt the ${describeKind(kind)}."
        else -> "The ${describeKind(kind)} could not be sent."
    }

    // ─── WebRTC ICE servers ─────────────────────────────────────────────────

    /** A null, empty, or undecodable body yields no servers. */
    @JvmStatic
    fun parseIceServers(text: String?): List<IceServer> {
        // Returns before JSONObject, which would throw on an empty string.
        if (text.isNullOrEmpty()) return emptyList()
        return try {
            val root = JSONObject(text)
            buildList {
                // Each STUN URL becomes its own entry with one URL and no credentials.
                for (stun in parseStringArray(root.optJSONArray("stun"))) {
                    add(IceServer(urls = listOf(stun), username = null, credential = null))
                }
                val stunUrls = parseStringArray(root.optJSONArray("turn"))
                // isNull is true for a missing key as well as a JSON null, so both become null
                // instead of optString's empty string.
                val username = if (root.isNull("turn_username")) null
                    else root.optString("turn_username")
                val credential = if (root.isNull("turn_credential")) null
                    else root.optString("turn_credential")
                // A TURN entry is added only when there is at least one URL plus a non-empty
                // username and credential; otherwise the result holds STUN entries alone.
                if (stunUrls.isNotEmpty() && !username.isNullOrEmpty() && !credential.isNullOrEmpty()) {
                    add(IceServer(urls = stunUrls, username = username, credential = credential))
                }
            }
        } catch (e: Exception) {
            // Any parse failure discards the whole list, including STUN entries already added,
            // because buildList runs inside the try.
            emptyList()
        }
    }

    /** The array's entries as strings, blank ones dropped. */
    private fun parseStringArray(array: JSONArray?): List<String> {
        if (array == null) return emptyList()
        // The filter drops empty and whitespace-only strings, so ["", " ", "stun:a"] yields just
        // "stun:a".
        val items = (0 until array.length()).mapNotNull { index -> array.optString(index, null) }
        return items.filter { it.isNotBlank() }
    }

    /** Re-encodes [originalBytes] as a JPEG at falling qualities, downsampled
     * to at most 2048 px per side, and returns the first result within [limit];
     * null when the image cannot be decoded or no quality fits. */
    @JvmStatic
    fun compressToLimit(limit: Long, originalBytes: ByteArray): ByteArray? {
        // A bounds-only decode reads the dimensions without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(originalBytes, 0, originalBytes.size, bounds)
        // Undecodable bytes leave non-positive dimensions, which means the image cannot be
        // decoded.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        // Halve the resolution until the longer side is at most 2048 px.
        val width = bounds.outWidth
        val height = bounds.outHeight
        require(width > 0 && height > 0) { "bounds must be positive" }
        val longest = maxOf(width, height)
        var sampleSize = 1
        // Example: a longest side of 5000 gives 5000>2048 so the size becomes 2, 2500>2048 so 4,
        // then 1250 stops, giving a sample size of 4.
        while (longest / sampleSize > 2048) sampleSize *= 2
        val bitmap = BitmapFactory.decodeByteArray(
            originalBytes,
            0,
            originalBytes.size,
            BitmapFactory.Options().apply { inSampleSize = sampleSize },
        ) ?: return null
        try {
            for (quality in QUALITIES) {
                // The 256 KiB figure is only an initial capacity; the stream grows as needed.
                val stream = ByteArrayOutputStream(256 * 1024)
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                val data = stream.toByteArray()
                // Compared inclusively, so an output of exactly limit bytes is accepted.
                if (data.size <= limit) return data
            }
            return null
        } finally {
            // Runs on every exit: a fitting result, no fit, or an exception from compress.
            bitmap.recycle()
        }
    }
}
