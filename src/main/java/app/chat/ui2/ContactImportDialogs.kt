package app.chat.ui2

import app.account.contactUserId

/** What the contact import's screens share. */
object ContactImportDialogs {
    /** The peer of [accountId] in the direct room [roomId], or null when it is no DM. */
    fun parseDirectRoomPeer(accountId: Long, roomId: String): Long? = contactUserId(accountId, roomId)
}
