package win.discussion.core.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A user's public profile. Every field is optional on the wire.
 */
@Serializable
data class PublicProfile(
    val username: String = "",
    @SerialName("display_name") val display_name: String? = null, // matches wire `display_name`
    val bio: String? = null,
    val url: String? = null,
    val color: String? = null,
    val avatar: String? = null,
    val joined: Long? = null,
)
