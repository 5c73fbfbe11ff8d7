package app.data

import app.rooms.RoomIds
import chat.model.ConversationSnapshot

/**
 * The message store a room screen reads: [remoteStore] for rooms whose history a remote backend
 * hands out page by page (RoomIds.isRemote), [localStore] for the rooms of the own server, whose
 * snapshot is loaded whole. Sends and earlier pages go to the store of the room.
 */
class Config(val remoteStore: RoomStore, val localStore: RoomStore) {
    private fun storeOf(roomId: String): RoomStore = if (RoomIds.isRemote(roomId)) remoteStore else localStore

    /** Sends [text] to [roomId] under the screen's [clientId]. */
    suspend fun send(roomId: String, text: String, clientId: String) = storeOf(roomId).send(roomId, text, clientId)

    /** At most [limit] messages older than the message [beforeSeq] (null: the newest), oldest first. */
    suspend fun loadBefore(roomId: String, beforeSeq: Long?, limit: Int): ConversationSnapshot =
        storeOf(roomId).loadBefore(roomId, beforeSeq, limit)
}

/** The messages of one kind of room, oldest first. */
interface RoomStore {
    /** The room's snapshot: its messages and the names present in it. */
    suspend fun load(roomId: String): ConversationSnapshot

    /** The whole history the backend hands out. */
    suspend fun loadAll(roomId: String): ConversationSnapshot = load(roomId)

    /** The newest [limit] messages. */
    suspend fun loadRecent(roomId: String, limit: Int): ConversationSnapshot

    suspend fun loadBefore(roomId: String, beforeSeq: Long?, limit: Int): ConversationSnapshot

    suspend fun send(roomId: String, text: String, clientId: String)
}
