package app.media2

// A quoted line together with the text that follows it.
data class QuotedLine(val line: String, val rest: String)
