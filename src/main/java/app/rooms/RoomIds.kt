package app.rooms

/** Room ids: "tg/<chat id>" names a chat whose history TDLib keeps, other ids rooms of the own server. */
object RoomIds {
    /** True for a room whose messages are fetched from a remote backend page by page (TDLib chats). */
    fun isRemote(roomId: String): Boolean = roomId.startsWith("tg/")
}
