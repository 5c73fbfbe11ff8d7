/*
 * Immutable call record; equality and hashing cover all four fields.
 */
package app.contacts

data class Ring(val callId: String, val from: String, val atMs: Long, val video: Boolean)
