package app.rtc.signaling

/**
 * Printed as "Ok", not the class name.
 */
internal data class OkResult(val callId: String, val token: String) : StartResult() {
    override fun toString(): String = "Ok(callId=$callId, token=$token)"
}
