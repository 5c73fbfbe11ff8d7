package app.account

class RoomFilter(map: Map<String, Boolean>) {
    /**
     * Copied, so later changes to the given map don't reach it, and insertion order is kept.
     */
    val somewhere: LinkedHashMap<String, Boolean> = LinkedHashMap(map)

    companion object {
        /** Whether [room] starts with "d/". */
        fun isDirectRoom(room: String): Boolean {
            return room.startsWith("d/")
        }
    }

    /** Whether [room] starts with "d/" and is marked true in the map. */
    fun isFlaggedDirectRoom(room: String): Boolean {
        // A room with no entry in the map counts as not flagged.
        return isDirectRoom(room) && somewhere[room] == true
    }
}
