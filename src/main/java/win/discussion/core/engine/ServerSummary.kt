package win.discussion.core.engine

import kotlinx.serialization.Serializable

/**
 * Short form of a server as listed in [ServerListResponse]; [channels] is a count.
 */
@Serializable
public data class ServerSummary(
    val slug: String = "",
    val name: String? = null,
    val owner_username: String? = null,
    val channels: Int? = null,
)
