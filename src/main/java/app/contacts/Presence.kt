/*
 * Contact event carrying a set of online entries, which therefore holds no duplicates.
 */
package app.contacts

data class Presence(val online: Set<String>) : ContactEvent
