/*
 * Failure state that carries a reason text and prints it as Error(why=...).
 */
package app.contacts

data class ErrorState(@JvmField val reason: String) : ResultState {
    override fun toString(): String = "Error(why=$reason)"
}
