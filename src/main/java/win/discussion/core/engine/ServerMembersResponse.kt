/*
 * Wraps a list of ServerMember entries; a missing members field decodes as an empty list.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
public data class ServerMembersResponse(
    val members: List<ServerMember> = emptyList(),
)
