/*
 * Contact event carrying a room string and a Long v, compared by both.
 */
package app.contacts

data class Room(val room: String, val v: Long) : ContactEvent
