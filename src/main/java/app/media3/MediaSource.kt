package app.media3

/** Where attachments are kept: the own server's media store. */
interface MediaSource {
    /** The bytes of [key], stored for [room]. */
    suspend fun fetch(room: String, key: String): MediaResult

    /** Stores [bytes] of a [kind] attachment for [room]. */
    suspend fun upload(room: String, kind: MediaKind, contentType: String, bytes: ByteArray): ResponseResult
}

/** The own server's media store at [base] (read afresh for every request), through [MediaApi]. */
class ServerMediaSource(private val base: () -> String) : MediaSource {
    override suspend fun fetch(room: String, key: String): MediaResult = MediaApi.fetchMedia(base(), key)

    override suspend fun upload(room: String, kind: MediaKind, contentType: String, bytes: ByteArray): ResponseResult =
        MediaApi.uploadMedia(base(), room, kind, contentType, bytes)
}
