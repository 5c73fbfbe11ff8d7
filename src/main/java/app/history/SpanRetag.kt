package app.history

/**
 * Equality compares all three fields.
 */
data class SpanRetag(val spanLo: Long, val through: Long, val spans: Set<Long>)
