/*
 * Pairs a DM room identifier with whether it uses e2ee.
 */
package app.contacts

data class DmInfo(val room: String, val e2ee: Boolean)
