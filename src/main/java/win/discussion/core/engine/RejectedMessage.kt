package win.discussion.core.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A sent message that was rejected, with the rejection reason. */
@Serializable
data class RejectedMessage(
    @SerialName("client_id") val client_id: String? = null,
    val reason: String? = null
)
