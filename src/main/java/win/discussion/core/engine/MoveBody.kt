package win.discussion.core.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Request body for moving a room into a folder. */
@Serializable
data class MoveBody(
    val username: String,
    /** Destination folder id; omitted when null. */
    @SerialName("folder_id") val folderId: Long? = null,
)
