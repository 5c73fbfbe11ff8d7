/*
 * Serializable contact request whose missing display field decodes as null.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class ContactRequest(
    val username: String = "",
    val display: String? = null,
)
