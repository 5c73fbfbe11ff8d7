package app.contacts

import kotlinx.coroutines.delay

internal class CacheRefresher(private val roomManager: RoomManager, private val username: String) {

  suspend fun refresh() {
    // Runs until the coroutine is cancelled. The first pass comes 8 seconds after start.
    while (true) {
      delay(8_000)
      // Entries are copied under the lock, so per-room work runs unlocked and is unaffected by map
      // changes. Only the rooms registered for the signed-in account (contactId) are looked after.
      val snapshot = synchronized(roomManager) {
        roomManager.rooms.entries.filter { it.value.contactId == username }.map { it.key to it.value }
      }
      snapshot.forEach { (token, entry) ->
        try {
          when (val st = entry.state.value) {
            AwaitingKeyState -> roomManager.provisionKeysForContact(token, entry)
            is ReadyState -> roomManager.shareKeyWithNewMembers(token, st)
            else -> {}
          }
        } catch (e: Exception) {
          // A failing room must not stop the refresh loop.
        }
      }
    }
  }
}
