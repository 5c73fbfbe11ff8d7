/*
 * Serializable acknowledgement: a payload lacking "ok" decodes as not ok.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class CreateServerAck(
    val ok: Boolean = false,
    val slug: String = "",
)
