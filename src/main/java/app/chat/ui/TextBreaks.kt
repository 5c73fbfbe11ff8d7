package app.chat.ui

/** Where text may be cut: between a word character and anything else. */
object TextBreaks {
    /** Letters, digits and '_' make up words. */
    fun isWordChar(c: Char): Boolean = c.isLetterOrDigit() || c == '_'
}
