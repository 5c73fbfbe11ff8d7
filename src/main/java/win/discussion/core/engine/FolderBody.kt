package win.discussion.core.engine

import kotlinx.serialization.Serializable

/** Request body carrying a folder name. */
@Serializable
data class FolderBody(val name: String)
