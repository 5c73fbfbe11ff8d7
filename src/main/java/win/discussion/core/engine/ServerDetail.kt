/*
 * Holds one server's full details; unlike ServerSummary, channels is a list of strings, not a
 * count.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
public data class ServerDetail(
    val slug: String = "",
    val name: String? = null,
    val owner_username: String? = null,
    val channels: List<String> = emptyList(),
    val isMember: Boolean = false,
    val memberCount: Int? = null,
)
