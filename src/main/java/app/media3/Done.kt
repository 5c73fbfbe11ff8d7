/*
 * A signalling message that carries only an id string.
 */
package app.media3

data class Done(val id: String) : SignalMessage()
