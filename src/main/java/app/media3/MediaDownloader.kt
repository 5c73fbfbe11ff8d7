package app.media3

import app.crypto.KeyFetcher
import kotlinx.coroutines.CompletableDeferred
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Fetches and decrypts attachments, caching each `key` so a file is only ever fetched once. */
class MediaDownloader(
    private val source: MediaSource,
    /** Needed only to decrypt end-to-end files. */
    private val keys: KeyFetcher?,
    private val cacheDir: File,
) {
    private val memory = ConcurrentHashMap<String, MediaSource2>()
    // At most one in-flight load per key, so a file is never fetched (and decrypted) twice.
    private val pending = ConcurrentHashMap<String, CompletableDeferred<MediaSource2>>()

    suspend fun load(room: String, attachment: MediaAttachment): LoadResult {
        // A key already loaded is served from memory without another fetch, unless the system has
        // since cleared its voice or video file from the cache.
        memory[attachment.key]?.takeIf {
            (it !is AudioSource2 || it.file.exists()) && (it !is VideoSource2 || it.file.exists())
        }?.let { return Loaded(it) }
        // A load already running for this key is awaited rather than started again; if it fails,
        // this call tries the key itself.
        pending[attachment.key]?.let { running -> runCatching { running.await() }.onSuccess { return Loaded(it) } }
        val flow = CompletableDeferred<MediaSource2>()
        pending[attachment.key] = flow
        try {
            val bytes = when (val result = source.fetch(room, attachment.key)) {
                is Error -> return ErrorResult(result.error)
                is OkBytes -> if (attachment.e2ee) {
                    // Without a KeyFetcher an end-to-end file is reported the same as one that
                    // fails to decrypt.
                    val k = keys ?: return ErrorResult(ErrorCode.DECRYPT_FAILED)
                    val payload = result.bytes
                    var plain: ByteArray? = null
                    // The first 12 bytes are the GCM nonce; the rest is ciphertext and tag.
                    if (payload.size > 12) {
                        try {
                            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                            cipher.init(
                                Cipher.DECRYPT_MODE,
                                k.secretKey as SecretKeySpec,
                                GCMParameterSpec(128, payload.copyOfRange(0, 12)),
                            )
                            // Decrypts everything after the 12-byte nonce; GCM checks the 128-bit
                            // tag and throws on mismatch.
                            plain = cipher.doFinal(payload, 12, payload.size - 12)
                        } catch (e: Exception) {
                            // A wrong key or damaged data is reported as DECRYPT_FAILED below.
                        }
                    }
                    plain ?: return ErrorResult(ErrorCode.DECRYPT_FAILED)
                } else {
                    result.bytes
                }
                else -> return ErrorResult(ErrorCode.UNKNOWN)
            }
            val media = writeMedia(attachment.kind, bytes)
            memory[attachment.key] = media
            flow.complete(media)
            return Loaded(media)
        } finally {
            // Done (or failed): later calls no longer wait on this load, and a failed one lets its
            // waiters go.
            pending.remove(attachment.key)
            flow.cancel()
        }
    }

    /** Stores [bytes] of a [kind] attachment for [room] with the same source. */
    suspend fun upload(room: String, kind: MediaKind, contentType: String, bytes: ByteArray): ResponseResult =
        source.upload(room, kind, contentType, bytes)

    fun writeMedia(kind: MediaKind, bytes: ByteArray): MediaSource2 {
        cacheDir.mkdirs()
        val ext = when (kind) { MediaKind.VOICE -> "m4a"; MediaKind.VIDEO -> "mp4"; MediaKind.IMAGE -> "jpg" }
        // The name is the first 8 digest bytes as 16 hex digits, e.g. "dw-0123456789abcdef.mp4",
        // so identical bytes reuse one file.
        val digest = MessageDigest.getInstance("SHA-1").digest(bytes)
        val hex = digest.take(8).joinToString("") { "%02x".format(it) }
        val file = File(cacheDir, "dw-$hex.$ext")
        // An existing file with the same name is overwritten.
        file.writeBytes(bytes)
        return when (kind) {
            MediaKind.VOICE -> AudioSource2(file)
            MediaKind.VIDEO -> VideoSource2(file)
            // Photos are handed back as bytes, though the file is still written.
            MediaKind.IMAGE -> PhotoSource(bytes)
        }
    }
}
