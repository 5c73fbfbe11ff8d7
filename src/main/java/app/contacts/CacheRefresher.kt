package app.contacts

import kotlinx.coroutines.delay

internal class CacheRefresher(private val roomManager: RoomManager) {

  suspend fun refresh() {
    // Runs until the coroutine is cancelled. The first pass comes 8 seconds after start.
    while (true) {
      delay(8_000)
      // Entries are copied under the lock, so per-room work runs unlocked and is unaffected by map
      // changes.
      val snapshot = synchronized(roomManager) {
        roomManager.rooms.entries.map { it.key to it.value }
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
