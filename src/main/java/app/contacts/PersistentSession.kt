package app.contacts

import app.chat.DiscussionClient
import app.chat.SnapshotFetchResult
import chat.seal.SealedChatRepository
import win.discussion.core.engine.PublicProfile

/**
 * The signed-in session as the sealed repository reads it: invoked, the server's base URL; its
 * [core] hands out the session's [SessionSnapshot] and the client the repository calls.
 */
interface PersistentSession : () -> Any? {
    val core: SessionCore
}

interface SessionCore {
    fun snapshot(): SessionSnapshot

    fun client(): RoomClient
}

/** The own-server calls of the sealed repository, over [discussion]. */
class RoomClient(private val discussion: DiscussionClient, private val repository: SealedChatRepository) {
    suspend fun fetchRoom(room: String): SnapshotFetchResult = discussion.fetchChatSnapshot(room)

    suspend fun sendRoomMessage(room: String, envelope: String, session: SessionSnapshot, callback: SendCallback) =
        sendRoomMessage(repository, room, envelope, session, callback)

    suspend fun fetchPublicProfile(username: String): PublicProfile = discussion.fetchPublicProfile(username)

    /** The own server keeps no read marks; a room counts as seen on this device only. */
    suspend fun markSeen(room: String, seenMs: Long) = Unit
}

/** The own server's org.json client under the name the sealed repository's directory calls use. */
internal typealias InboxServiceImpl = AvatarApi

/** The local history under the name the sealed repository stores rooms' pages by. */
typealias MessageStore = app.history.PageStore

/** Whose keys: the account's username (its identity keys' alias and the key owner of its rooms). */
val SessionSnapshot.device: String get() = username

val SessionSnapshot.userId: Long get() = uid

val SessionSnapshot.authToken: String? get() = token

/** The name sealed messages carry. */
val SessionSnapshot.shortCode: String? get() = displayName

/** The colour sealed messages carry. */
val SessionSnapshot.avatar: String? get() = color

internal val DeviceKeyRow.userId: Long get() = uid

internal val DeviceKeyRow.deviceId: String get() = device

internal val DeviceKeyRow.publicKey: String get() = jwk
