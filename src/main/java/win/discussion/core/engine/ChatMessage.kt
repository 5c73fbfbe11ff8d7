/*
 * A serializable chat message record; every field has a default, so absent keys decode as zero,
 * null or empty text.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class ChatMessage(
    val seq: Long = 0L,
    val client_id: String? = null,
    val uid: Long? = null,
    val username: String? = null,
    val name: String? = null,
    val text: String = "",
    val ts: Long = 0L,
    val color: String? = null
)
