package app.history

/**
 * spans is star-projected, so its elements read back as Any?; equality compares all three fields.
 */
internal data class SpanRetag(val spanLo: Long, val through: Long, val spans: Set<*>)
