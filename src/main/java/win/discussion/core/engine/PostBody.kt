package win.discussion.core.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Request body for sending a message. `client_id` is required. */
@Serializable
data class PostBody(
    val room: String,
    val text: String,
    val name: String? = null,
    @SerialName("client_id") val clientId: String,
    val tag: String? = null,
    /** The franking signature over room, client id, uid and the envelope's hash. */
    val sig: String? = null,
)
