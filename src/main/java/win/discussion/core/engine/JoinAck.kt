package win.discussion.core.engine

import kotlinx.serialization.Serializable

/** Acknowledgement of a join, with an optional count. */
@Serializable
data class JoinAck(val ok: Boolean = false, val count: Int? = null)
