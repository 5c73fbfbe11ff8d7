package win.discussion.core.engine

import kotlinx.serialization.Serializable

/**
 * Response to a rename request. Every field has a default so a partial body still decodes.
 */
@Serializable
data class RenameResult(
    val ok: Boolean = false,
    val username: String = "",
    val token: String? = null,
)
