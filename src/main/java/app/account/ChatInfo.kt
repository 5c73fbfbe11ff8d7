/*
 * Chat target keyed by user ID, printed as Chat(userId=…, title=…).
 */
package app.account

data class ChatInfo(val userId: Long, val title: String) : ChatTarget {
    override fun toString(): String = "Chat(userId=$userId, title=$title)"
}
