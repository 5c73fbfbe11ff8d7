package win.discussion.core.engine

import kotlinx.serialization.Serializable

/** Request body for leaving a room. */
@Serializable
data class LeaveBody(val slug: String)
