package app.rtc.signaling

/** The fields of one ICE candidate. */
internal data class IceCandidateFields(
    val candidate: String,
    val sdpMid: String?,
    val sdpMLineIndex: Int,
)
