/*
 * Holds an opened message's name, text and color, each possibly null.
 */
package app.crypto

data class Envelope(val name: String?, val text: String?, val color: String?)
