/*
 * A serializable chat state that bundles messages with presence, truncation and rejection data,
 * each defaulting to empty, zero or false when absent.
 */
package win.discussion.core.engine

import kotlinx.serialization.Serializable

@Serializable
data class ChatSnapshot(
    val v: Long = 0L,
    val at: Long = 0L,
    val messages: List<ChatMessage> = emptyList(),
    val present: List<String> = emptyList(),
    val truncated: Boolean = false,
    val rejected: List<String> = emptyList()
)
