/*
 * Maps HTTP status codes and raw JSON bodies to error results, and a success body to an
 * ExpiringKey, using regex searches rather than a JSON parser. Each pattern takes its first match
 * anywhere in the body. Bodies are read only where a status needs them: error for 404 and 400,
 * retry_after for 429.
 */
package app.media3

object ResponseParser {
  private val keyPattern = """"key"\s*:\s*"([A-Za-z0-9_.-]{1,249})"""".toRegex()

  private val expPattern = """"exp"\s*:\s*(\d{1,15})""".toRegex()

  private val errorPattern = """"error"\s*:\s*"([a-z_]{1,40})"""".toRegex()

  private val retryAfterPattern = """"retry_after"\s*:\s*(\d{1,8})""".toRegex()

  fun errorFromStatus(status: Int, body: String): Error = when (status) {
    404 -> when (errorPattern.find(body)?.groupValues?.get(1)) {
      // A 404 whose body says `expired` is reported apart from a plain miss.
      "expired" -> Error(ErrorCode.EXPIRED)
      else -> Error(ErrorCode.NOT_FOUND)
    }

    in 500..599 -> Error(ErrorCode.SERVER)
    else -> Error(ErrorCode.UNKNOWN)
  }

  fun errorWithRetryFromStatus(status: Int, body: String): ErrorWithRetry = when (status) {
    413 -> ErrorWithRetry(ErrorCode.TOO_LARGE)
    415 -> ErrorWithRetry(ErrorCode.BAD_CONTENT_TYPE)
    // retry_after has at most 8 digits, so it fits an Int; missing or zero gives null, while
    // "retry_after": 30 gives 30.
    429  -> ErrorWithRetry(
      ErrorCode.RATE_LIMITED,
      retryAfterPattern.find(body)?.groupValues?.get(1)?.toIntOrNull()?.takeIf { it > 0 },
    )

    400  -> ErrorWithRetry(
      when (errorPattern.find(body)?.groupValues?.get(1)) {
        "bad_content_type" -> ErrorCode.BAD_CONTENT_TYPE
        "bad_room" -> ErrorCode.BAD_ROOM
        "empty" -> ErrorCode.EMPTY
        else -> ErrorCode.UNKNOWN
      },
    )

    404 -> ErrorWithRetry(ErrorCode.NOT_FOUND)
    in 500..599 -> ErrorWithRetry(ErrorCode.SERVER)
    else -> ErrorWithRetry(ErrorCode.UNKNOWN)
  }

  /** A `{key, exp}` body, or null when either field is missing. */
  fun parseKey(body: String): ExpiringKey? {
    val key = keyPattern.find(body)?.groupValues?.get(1) ?: return null
    // Up to 15 digits always fits a Long, so a match never fails to convert.
    val exp = expPattern.find(body)?.groupValues?.get(1)?.toLongOrNull() ?: return null
    return ExpiringKey(key, exp)
  }
}
