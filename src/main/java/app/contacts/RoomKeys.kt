package app.contacts

import app.crypto.MessageSigners
import app.crypto.Signer
import app.crypto.WrapKey
import app.crypto.WrappedKey
import app.keystore.DeviceKeys
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.flow.MutableStateFlow

/** Where a room's key stands: [IdleState], [LoadingState], [AwaitingKeyState], [ReadyState] or [ErrorState]. */
interface ResultState

/** Key setup under way (or done: [ReadyState]). */
interface EntryState : ResultState

/** Nothing asked for the room yet. */
object IdleState : ResultState

object LoadingState : EntryState

/** Another member holds the key; it comes once they wrap it for this device (CacheRefresher asks again). */
object AwaitingKeyState : ResultState

/**
 * A room's key entry: its [stateFlow], the stored keys ([backendStore]), whose room it is
 * ([contactId], the own username) and this device's wrap key in the room ([backendUser]) with the
 * pubkey id the server gave it ([mentalEntry]), and the account that last asked to register in it ([registrant]).
 */
class CacheEntry(val backendStore: DeviceKeys) {
    val stateFlow = MutableStateFlow<ResultState>(IdleState)
    val state: MutableStateFlow<ResultState> get() = stateFlow

    @Volatile
    var contactId: String? = null

    @Volatile
    var backendUser: WrapKey? = null

    @Volatile
    var mentalEntry: Int? = null

    @Volatile
    var registrant: String? = null
}

/** The room-key manager under the names the key refresher and the sealed repository use. */
typealias RoomManager = ContactsManager

typealias LiveRoomKeys = ContactsManager

@Suppress("UNCHECKED_CAST")
internal val ContactsManager.rooms: HashMap<String, CacheEntry> get() = cardsOrOptions as HashMap<String, CacheEntry>

/** This device's RSA wrap keys (one per alias). */
val ContactsManager.identityKeys: Signer get() = signerOrSavedState as Signer

/** This device's id. */
val ContactsManager.deviceId: String get() = deviceIdOrTasks as String

/** The device's franking keys, made on first use. */
@Suppress("UNCHECKED_CAST")
val ContactsManager.signers: Lazy<MessageSigners> get() = lazyOrListener as Lazy<MessageSigners>

/** The keys a room's messages may be sealed with, newest first. */
fun ContactsManager.roomKeys(room: String): List<SecretKeySpec> = localKeys(room)

/** The state of [room]'s key; its flow is what a sealed post waits on. */
fun ContactsManager.wrapKeyState(room: String): CacheEntry = card(room)

val CacheEntry.flow: MutableStateFlow<ResultState> get() = stateFlow

/**
 * Opens [room]'s key for [username] (the own account): registers this device's wrap key in the
 * room once ([ContactDetailsHolder]), then provisions the room key ([ContactsManager.initContact]).
 */
fun ContactsManager.beginRebuild(room: String, username: String) {
    (detailsOrContext as app.support.ContactDetailsHolder).register(room, username)
}

val WrappedKey.id: String get() = pubkeyId

val WrappedKey.payload: String get() = wrappedJson

internal val GkMemberRow.hasKey: Boolean get() = wrapped

internal val GkMemberRow.publicJwk: String get() = jwk

/** The room's members with their public keys ([fetchRoomPubKeys]). */
internal suspend fun InboxApi.fetchWrappedKey(room: String) = fetchRoomPubKeys(room)

/** The room key wrapped for this device's pubkey [keyId], or null. */
internal suspend fun InboxApi.fetchOwnWrappedKey(keyId: Int, room: String) = fetchWrappedKey(this, keyId, room)

internal suspend fun InboxApi.postWrappedKeys(chatId: String, keys: List<Pair<String, String>>, rekey: Boolean) =
    postWrappedKeys(ArrayList(keys), chatId, this, rekey)

internal suspend fun InboxApi.fetchRoomOwner(slug: String) = fetchRoomOwner(this, slug)

internal suspend fun InboxApi.resetRoomOwner(room: String) = resetRoomOwner(this, room)

/** The key store the manager keeps rooms' keys (and the software franking key) in. */
val ContactsManager.backend: Any? get() = storeOrContainer
