package slots

/** Gives a contact's row its slot in the list: the index ChatRow takes for the room [roomId]. */
fun interface ContactSlotResolver {
    fun resolve(roomId: String): Int
}
