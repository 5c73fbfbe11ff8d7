/*
 * Failed call start: HTTP status, zero when unreached, and error code.
 */
package app.rtc.signaling

internal data class ErrorResult(val status: Int, val code: String) : StartResult() {
    override fun toString(): String = "Error(status=$status, code=$code)"
}
