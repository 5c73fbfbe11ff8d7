package app.rtc.signaling

/**
 * [offer] is the caller's SDP when the start response carries one (the own server sends none).
 * Printed as "Ok", not the class name.
 */
internal data class OkResult(val callId: String, val token: String, val offer: String? = null) : StartResult() {
    override fun toString(): String = "Ok(callId=$callId, token=$token)"
}
