/*
 * A failed chat result that carries its reason code as text.
 */
package app.telegram

data class FailReason(
    val reason: String
) : ChatResult {
    override fun toString(): String = "Fail(reason=$reason)"
}
