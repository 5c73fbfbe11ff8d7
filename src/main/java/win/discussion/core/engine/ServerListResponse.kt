/*
 * Wraps a list of ServerSummary entries; a missing servers field decodes as an empty list.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
public data class ServerListResponse(
    val servers: List<ServerSummary> = emptyList(),
)
