/*
 * Serializable acknowledgement with one ok flag, which decodes as false when absent.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class LeaveAck(val ok: Boolean = false)
