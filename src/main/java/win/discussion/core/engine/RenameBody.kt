package win.discussion.core.engine

import kotlinx.serialization.Serializable

/** Request body for a rename. */
@Serializable
data class RenameBody(val username: String)
