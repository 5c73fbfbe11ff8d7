package win.discussion.core.engine

import kotlinx.serialization.Serializable

/** Response wrapping a [ContactFolder]. */
@Serializable
data class FolderCreateResponse(val folder: ContactFolder = ContactFolder())
