package app.push

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter

/** Tells open room screens that a room changed (a new message, a file of it loaded), so they reload it. */
class PushEvents {
    private val events = MutableSharedFlow<String>(extraBufferCapacity = 64)

    /** Announces a change of [roomId]; dropped when no screen listens. */
    fun post(roomId: String) {
        events.tryEmit(roomId)
    }

    /** The changes of [roomId] from now on. */
    fun forRoom(roomId: String): Flow<String> = events.filter { it == roomId }
}
