/*
 * A serializable single-flag result whose mutual value decodes as false when the key is absent.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class ContactAddResult(
    val mutual: Boolean = false
)
