package win.discussion.core.engine

/** A message of a history page has the snapshot's wire form. */
typealias Message = ChatMessage
