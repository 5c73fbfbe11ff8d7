/*
 * Undoes per-room state when disposed, with kind choosing what to undo. Kind 0 clears
 * ActiveRoom.id, but only if it still equals roomId. Every other kind closes the current
 * ConnectionBuilder session with reason "leave", but only if that session's room is roomId.
 */
package app.ui

import app.media3.ConnectionBuilder
import app.chat.ui.ActiveRoom

class ClearOnDispose(
    @JvmField val roomId: String,
    @JvmField val kind: Int,
) : v0.D_2 {
    override fun dispose() {
        when (kind) {
            0 -> {
                val openRoomId = ActiveRoom.id
                // Comparing first leaves a newer room's id in place if another room became active
                // before this dispose ran.
                if (ActiveRoom.id == roomId) {
                    ActiveRoom.id = null
                }
            }
            else -> {
                // The read of current and the close happen under one lock on ConnectionBuilder.
                synchronized(ConnectionBuilder) {
                    val current = ConnectionBuilder.current
                    // Only leave if the active session is still this room
                    if (current != null && current.room == roomId) {
                        ConnectionBuilder.closeSession(current, "leave")
                    }
                }
            }
        }
    }
}
