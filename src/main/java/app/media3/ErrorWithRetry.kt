/*
 * A ResponseResult pairing an ErrorCode with an optional retry delay.
 */
package app.media3

data class ErrorWithRetry(val error: ErrorCode, val retryAfterSec: Int? = null) : ResponseResult() {
    override fun toString(): String = "Err(error=$error, retryAfterSec=$retryAfterSec)"
}
