/*
 * Serializable body with no defaults, so decoding requires both slug and name.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class CreateServerBody(
    val slug: String,
    val name: String,
)
