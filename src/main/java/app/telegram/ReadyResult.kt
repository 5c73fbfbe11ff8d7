/*
 * An EditResult that holds a message's current text, printed as Ready(text=...).
 */
package app.telegram

data class ReadyResult(val text: String) : EditResult {
    override fun toString(): String = "Ready(text=$text)"
}
