/*
 * A data class, so two Tokens with equal strings are equal.
 */
package app.telegram

data class Token(val token: String)
