package app.rtc.signaling

/** One call ringing at the signed-in user, as GET /api/call/incoming lists it, with where the caller is. */
data class IncomingRing(
    val callId: String,
    val from: String,
    val atMs: Long,
    val video: Boolean,
    val ip: String?,
    val city: String?,
    val region: String?,
    val country: String?,
    val asn: Int?,
    val asOrganization: String?,
    val deviceClass: String?,
    val browser: String?,
)
