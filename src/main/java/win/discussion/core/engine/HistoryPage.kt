package win.discussion.core.engine

import kotlinx.serialization.Serializable

/** A page of chat history messages. */
@Serializable
data class HistoryPage(val messages: List<Message> = emptyList())
