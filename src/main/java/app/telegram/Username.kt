/*
 * Holds one username string; equal strings make equal Username values.
 */
package app.telegram

data class Username(val username: String)
