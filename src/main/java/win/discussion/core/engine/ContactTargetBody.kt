/*
 * Serializable target that identifies a contact by username, email, both, or neither.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class ContactTargetBody(
    val username: String? = null,
    val email: String? = null,
)
