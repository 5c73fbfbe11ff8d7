/*
 * An ErrorMessage with a reason text, printed as Error(why=...).
 */
package app.media3

data class ErrorState(val why: String) : ErrorMessage() {
    override fun toString(): String = "Error(why=$why)"
}
