package app.timeline

import app.history.SpanRetag
import app.history.SpannedRow

/** What one sync writes: the fetched [rows] with their span, the stored [seqs] they replace, and a span [retag]. */
data class CreationScope(val rows: List<SpannedRow>, val seqs: List<Long>, val retag: SpanRetag?)
