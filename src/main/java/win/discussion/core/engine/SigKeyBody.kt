package win.discussion.core.engine

import kotlinx.serialization.Serializable

/** Request body registering a device's franking key: its uid and public JWK. */
@Serializable
data class SigKeyBody(val uid: String, val jwk: String)
