package app.account

import app.contacts.DwGraph
import app.contacts.DmInfo
import chat.model.ContactEntry

class FileSyncJob(
    private val repository: DwGraph,
    private val entry: ContactEntry,
    private val onDone: (RoomRequest) -> Unit,
) {
    suspend fun run() {
        val username = entry.username
        val resolved: DmInfo =
            try {
                repository.checkName(username)
            } catch (e: Exception) {
                // A failed name lookup ends the job quietly, and onDone is never called.
                return
            }
        val roomName = resolved.room
        // direct-message rooms are prefixed with "d/"
        val isDM = roomName.startsWith("d/")
        try {
            if (isDM) {
                // The DM is recorded before onDone runs; if recording throws, onDone still runs.
                try {
                    repository.cache.recordDm(roomName, entry.username)
                } catch (e: Exception) {
                    // a failure to record the DM does not hold back the room request
                }
            }
            onDone(RoomRequest(entry, roomName, isDM))
        } catch (e: Exception) {
            // failures here are ignored
        }
    }
}
