package app.media3

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object MediaApi {

    // ─── Raw HTTP ───────────────────────────────────────────────────────────

    /** Sends [request] — a 200 yields its bytes + content type, any other
     * status a typed error derived from it. */
    @JvmStatic
    fun fetch(request: MediaHttpRequest): MediaResult {
        // openConnection does no network I/O yet; the finally below disconnects on every return
        // and every thrown exception.
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            connection.connectTimeout = 15_000
            connection.readTimeout = 60_000

            // Reading responseCode sends the request; an IOException here reaches the caller,
            // where fetchMedia turns it into a retry.
            val status = connection.responseCode
            if (status != 200) {
                return ResponseParser.errorFromStatus(status, readResponseBody(connection, status))
            }
            val bytes = connection.inputStream?.use { it.readBytes() } ?: byteArrayOf()
            // A 200 with no bytes counts as a server fault, so Ok always carries data.
            if (bytes.isEmpty()) return Error(ErrorCode.SERVER)
            val type = connection.getHeaderField("Content-Type") ?: "application/octet-stream"
            // Parameters are dropped: "image/jpeg; charset=x" becomes "image/jpeg".
            return OkBytes(contentType = type.substringBefore(';').trim(), bytes = bytes)
        } finally {
            connection.disconnect()
        }
    }

    /** Sends [request] with its body. */
    @JvmStatic
    fun upload(request: MediaHttpRequest): ResponseResult {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method
            // The length comes from fixed-length streaming mode below; a caller one is skipped.
            request.headers.forEach { (name, value) ->
                if (!name.equals("Content-Length", ignoreCase = true)) {
                    connection.setRequestProperty(name, value)
                }
            }
            val body = request.body ?: byteArrayOf()
            // Streams the body without buffering and sends body.size as Content-Length; writing
            // any other number of bytes throws.
            connection.setFixedLengthStreamingMode(body.size)
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            connection.doOutput = true
            connection.outputStream.use { it.write(body) }

            val status = connection.responseCode
            // The body is read on both paths: a 200 carries the key, and an error body goes to the
            // retry parser.
            val text = readResponseBody(connection, status)
            return if (status == 200) {
                // A 200 whose body yields no key is UNKNOWN, not a network error, so it is not
                // retried.
                ResponseParser.parseKey(text) ?: ErrorWithRetry(ErrorCode.UNKNOWN)
            } else {
                ResponseParser.errorWithRetryFromStatus(status, text)
            }
        } finally {
            connection.disconnect()
        }
    }

    /** The response body for [status] (the error stream outside 200..399);
     * empty when absent or unreadable. */
    private fun readResponseBody(connection: HttpURLConnection, status: Int): String {
        return try {
            val stream = if (status in 200..399) connection.inputStream else connection.errorStream
            stream?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty()
        } catch (e: IOException) {
            ""
        }
    }

    /** Reads from [input] until end of stream or [limit] bytes, whichever comes first. */
    private fun readAtMost(input: InputStream, limit: Int): ByteArray {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (out.size() < limit) {
            val n = input.read(buffer, 0, minOf(buffer.size, limit - out.size()))
            if (n < 0) break
            out.write(buffer, 0, n)
        }
        return out.toByteArray()
    }

    /** Reads a picked video from [uri]; refuses it when unreadable, empty, over
     * 30 MiB, or longer than 90 s by its metadata. */
    fun loadVideo(context: Context, uri: Uri): ExportResult {
        val bytes = try {
            // At most one byte past the limit is read, enough for the size check below.
            context.contentResolver.openInputStream(uri)?.use { readAtMost(it, 31_457_281) }
                ?: return Rejected(ErrorCode.UNKNOWN)
        } catch (e: Exception) {
            return Rejected(ErrorCode.UNKNOWN)
        }
        if (bytes.isEmpty()) return Rejected(ErrorCode.EMPTY)
        // 31_457_280 is 30 × 1024 × 1024. The size check runs before any metadata work.
        if (bytes.size.toLong() > 31_457_280L) return Rejected(ErrorCode.TOO_LARGE)

        val retriever = MediaMetadataRetriever()
        var durationMs: Long? = null
        try {
            // The retriever opens the uri again itself; the bytes read above are not reused.
            retriever.setDataSource(context, uri)
            val raw = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val parsed = raw?.toLongOrNull()
            // Negative or non-numeric durations are treated as unknown.
            if (parsed != null && parsed >= 0L) durationMs = parsed
        } catch (e: Exception) {
            // No usable duration; only the size limit applies.
        } finally {
            runCatching { retriever.release() }
        }
        // An over-long clip reuses TOO_LARGE; an unknown duration is stored as 0.
        return if (durationMs != null && durationMs > 90_000L) {
            Rejected(ErrorCode.TOO_LARGE)
        } else {
            Capped(RecordedVideo(durationMs ?: 0L, bytes))
        }
    }

    // ─── Transport-composed surfaces (suspend) ──────────────────────────────

    /** GETs `/api/media/[key]` under [base] (trailing slashes trimmed); a
     * network failure is retried once, and any response is returned as is. */
    suspend fun fetchMedia(base: String, key: String): MediaResult {
        val request = MediaHttpRequest(
            method = "GET",
            url = "${base.trimEnd('/')}/api/media/$key",
            headers = mapOf(
                "Accept" to "*/*",
                "Connection" to "close",
            ),
        )
        // Two attempts, with 400 ms between them after an IOException; any HTTP response, even an
        // error, ends the loop.
        for (attempt in 0 until 2) {
            // Blocking HttpURLConnection calls run on the IO dispatcher.
            val result = withContext(Dispatchers.IO) {
                try {
                    fetch(request)
                } catch (e: IOException) {
                    null
                }
            }
            if (result != null) return result
            if (attempt < 1) delay(400)
        }
        return Error(ErrorCode.NETWORK)
    }

    /** POSTs [bytes] to `/api/media` under [base] — the kind and the MIME type
     * ride dedicated headers, the room is percent-encoded, and one retry
     * follows a network failure (and nothing else). */
    suspend fun uploadMedia(
        base: String,
        room: String,
        kind: MediaKind,
        contentType: String,
        bytes: ByteArray,
    ): ResponseResult {
        // URLEncoder uses form encoding, so a space becomes "+".
        val spaceParam = URLEncoder.encode(room, "UTF-8")
        val request = MediaHttpRequest(
            method = "POST",
            url = "${base.trimEnd('/')}/api/media?room=$spaceParam",
            headers = mapOf(
                "x-dw-kind" to kind.label,
                "x-dw-content-type" to contentType,
                "Content-Length" to bytes.size.toString(),
                "Accept" to "application/json",
                "Connection" to "close",
            ),
            body = bytes,
        )
        for (attempt in 0 until 2) {
            val result = withContext(Dispatchers.IO) {
                try {
                    upload(request)
                } catch (e: IOException) {
                    null
                }
            }
            if (result != null) return result
            if (attempt < 1) delay(400)
        }
        return ErrorWithRetry(ErrorCode.NETWORK)
    }
}
