/*
 * Serializable folder record whose defaults let an id-less or name-less payload decode.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class ContactFolder(
    val id: Long = 0L,
    val name: String = "",
)
