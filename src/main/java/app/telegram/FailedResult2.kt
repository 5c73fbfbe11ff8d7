/*
 * A failed auth state that carries a reason; toString labels it Failed.
 */
package app.telegram

data class FailedResult2(
    val reason: String
) : AuthState {
    override fun toString(): String = "Failed(why=$reason)"
}
