/*
 * Serializable body pairing a slug with a kind; neither field has a default.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class JoinBody(val slug: String, val kind: String)
