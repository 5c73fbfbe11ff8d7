/*
 * One member entry: a username that defaults to empty, plus an optional display value.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
public data class ServerMember(
    val username: String = "",
    val display: String? = null,
)
