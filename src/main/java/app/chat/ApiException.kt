package app.chat

/**
 * A refused request of [DiscussionClient]: the HTTP status, the server's `error` code and its
 * `reason`. [retryAfter] carries a wait the server named, such as a rename cooldown in days.
 */
open class ApiException(
    val statusCode: Int,
    val errorCode: String?,
    val reason: String? = null,
    val retryAfter: String? = null,
) : Exception("$statusCode ${errorCode ?: ""}${reason?.let { ": $it" } ?: ""}") {
    val code: String? get() = errorCode
    val errorId: String? get() = errorCode
}

/** Emitted on [DiscussionClient.requestGate] when the server answers 401: the session is gone. */
object AuthRequired

class AuthRequiredException(statusCode: Int, errorCode: String?) : ApiException(statusCode, errorCode)

/** 429: [retryAfterSeconds] from the body's `retry_after`, else the Retry-After header. */
class RateLimitedException(statusCode: Int, errorCode: String?, val retryAfterSeconds: Int?) :
    ApiException(statusCode, errorCode, retryAfter = retryAfterSeconds?.toString())

typealias RateLimitException = RateLimitedException
