/*
 * Serializable acknowledgement with an ok flag and optional client_id, defaulting when absent.
 */
package win.discussion.core.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostAck(val ok: Boolean = false, @SerialName("client_id") val clientId: String? = null)
