/*
 * Serializable request body pairing a room string with a Long seq value.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class DeleteBody(val room: String, val seq: Long)
