package app.chat

/** A finished response: status, body text (null for 204 and 304), ETag and Retry-After seconds. */
data class RawResponse(
    val code: Int,
    val body: String?,
    val etag: String?,
    val retryAfter: Int?,
)
