/*
 * Keeps one cached entry per room, holding a state flow and a persisted key history, and moves
 * that room's symmetric key through setup, sharing and reset. initContact sets an entry to
 * LoadingState and runs provisionKeysForContact in the scope. That step unwraps this device's own
 * wrapped key, waits when other members already hold a key, or generates and posts a fresh 32-byte
 * key. ensureRunnerActive keeps at most one launched job, which shares each Ready key with members
 * that lack it. Every key that reaches Ready goes through pushKey, which also saves it at the head
 * of a history of at most ten keys.
 */
package app.contacts

import app.crypto.EnvelopeCrypto
import app.crypto.KeyReset
import app.crypto.Member
import app.crypto.Signer
import app.crypto.WrapKey
import app.crypto.publicJwk
import app.chat.ui.wrapRoomKeyForAll
import app.keystore.DeviceKeys
import app.store.MessageStore
import app.support.ContactDetailsHolder
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.crypto.spec.SecretKeySpec

// Each field serves one role for room keys and another for the map view lifecycle.
@Suppress("UNCHECKED_CAST")
class ContactsManager {

    /**
     * Cast to InboxApi wherever it is read.
     */
    @JvmField var apiOrDelegate: Any? = null
    /**
     * Holds the Signer from the constructor and is read inside the lazy.
     */
    @JvmField var signerOrSavedState: Any? = null
    /**
     * Device id string passed to keyPairFor inside the lazy.
     */
    @JvmField var deviceIdOrTasks: Serializable? = null
    /**
     * Coroutine scope that initContact and ensureRunnerActive launch into.
     */
    @JvmField val scopeOrListener: Any
    /**
     * MessageStore handed to each new DeviceKeys in card.
     */
    @JvmField val storeOrContainer: Any?
    @JvmField val detailsOrContext: Any?
    @JvmField var lazyOrListener: Any? = null
    /**
     * Map from room id to its CacheEntry, read and written only under synchronized(this).
     */
    @JvmField val cardsOrOptions: Any?
    @JvmField var jobOrCallbacks: Any? = null

    internal constructor(api: InboxApi, deviceKeys: Signer, deviceId: String, scope: CoroutineScope, backendStore: MessageStore) {
        apiOrDelegate = api
        signerOrSavedState = deviceKeys
        deviceIdOrTasks = deviceId
        scopeOrListener = scope
        storeOrContainer = backendStore
        detailsOrContext = ContactDetailsHolder(this, 23)
        // keyPairFor runs only when the lazy is first read, not during construction.
        lazyOrListener = lazy { (signerOrSavedState as Signer).keyPairFor(deviceIdOrTasks as String) }
        cardsOrOptions = HashMap<String, CacheEntry>()
    }

    /**
     * Returns while the last launched job is still active, so repeated calls don't stack runners;
     * a finished or cancelled job is replaced.
     */
    fun ensureRunnerActive() {
        val job = jobOrCallbacks as Job?
        if (job != null && job.isActive) return
        jobOrCallbacks = (scopeOrListener as CoroutineScope).launch {
            // Copies the entries under the lock so the suspending loop never walks the live map
            // while card inserts into it.
            val rooms = synchronized(this@ContactsManager) {
                (cardsOrOptions as HashMap<String, CacheEntry>).entries.toList()
            }
            for ((room, entry) in rooms) {
                val state = entry.stateFlow.value
                // Entries that are not in ReadyState are skipped.
                if (state is ReadyState) shareKeyWithNewMembers(room, state)
            }
        }
    }

    fun initContact(room: String, username: String) {
        val c = card(room)
        // The username is recorded even when setup is not restarted, so rotateKey and the retry
        // below see the latest account.
        c.contactId = username
        val s = c.stateFlow
        val cur = s.value
        // Only Idle or Error entries start setup; any other state just makes sure the sharing
        // runner is alive.
        if (cur != IdleState && cur !is ErrorState) {
            ensureRunnerActive()
            return
        }
        // Set before launching, so a second call made before the coroutine runs finds the room
        // busy.
        s.value = LoadingState
        (scopeOrListener as CoroutineScope).launch {
            // A failed setup may be started again (see above): at once for another account signed in here
            // meanwhile, whose own start found this one under way and left the room to it.
            try {
                provisionKeysForContact(room, c)
            } catch (e: Exception) {
                s.value = ErrorState(e.message ?: "gk_setup_failed")
                // Retries only when contactId now differs from username; a failure for the same
                // account stays in ErrorState instead of looping.
                c.contactId?.takeIf { it != username }?.let { initContact(room, it) }
            }
        }
    }

    /**
     * An unknown room gives an empty list without creating an entry. With Ready key K2 and history
     * [K2, K1] the result is [K2, K1]; an Error entry with the same history also gives [K2, K1].
     */
    fun localKeys(room: String): List<SecretKeySpec> {
        val c = synchronized(this) { (cardsOrOptions as HashMap<String, CacheEntry>)[room] } ?: return emptyList()
        val raw = (c.stateFlow.value as? ReadyState)?.rawKey
        val stored = c.backendStore.rawKeys as ArrayList<ByteArray>
        val out = buildList {
            if (raw != null) add(raw)
            stored.forEach { k -> if (raw == null || !k.contentEquals(raw)) add(k) }
        }
        return out.map { EnvelopeCrypto.toAesKey(it) }
    }

    // Shares the current room key with members that do not have it yet.
    suspend fun shareKeyWithNewMembers(room: String, ready: ReadyState) {
        val api = apiOrDelegate as InboxApi
        // A key the owner has reset since is taken from this device's own wrap before sharing; with no
        // wrap of its own (a reset cleared it, or another account registered here) it shares nothing.
        val c = card(room)
        // Without a device entry, own is null and the next line returns.
        val own = c.mentalEntry?.let { withContext(Dispatchers.IO) { api.fetchOwnWrappedKey(it, room) } }
        // A failed unwrap counts as having no wrap and ends the call.
        val raw = own?.let { runCatching { c.backendUser!!.unwrap(it) }.getOrNull() } ?: return
        // When this device's key differs from ready.rawKey, that key is stored and published as
        // Ready in place of sharing the older one.
        if (!raw.contentEquals(ready.rawKey)) return pushKey(c, raw)
        val members = withContext(Dispatchers.IO) { api.fetchWrappedKey(room) }
        // Members flagged hasKey already hold a wrap, so only the others get one.
        val missing = members.filter { !it.hasKey }
        if (missing.isEmpty()) return

        val envelopes = wrapRoomKeyForAll(missing.map { Member(it.id.toString(), it.publicJwk) }, ready.rawKey)
        // Nothing is posted when no envelope was produced.
        if (envelopes.isEmpty()) return
        val keys = envelopes.map { Pair(it.id, it.payload) }
        withContext(Dispatchers.IO) { api.postWrappedKeys(chatId = room, keys = keys, rekey = false) }
    }

    /**
     * Polls every 200 ms until both the backend key and the device entry exist for [username] (the
     * entry is another account's while its own registration is on the way). One attempt always
     * runs, even with a zero timeout. Any exception becomes an ErrorState and false.
     */
    suspend fun rotateKey(timeoutMs: Long, chatId: String, username: String): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The lookup does not create an entry, so for a room never opened through card the
            // polling ends at once with false.
            val c = synchronized(this) { (cardsOrOptions as HashMap<String, CacheEntry>)[chatId] } ?: return false
            val backend = c.backendUser
            val dev = c.mentalEntry
            // contactId must equal username, so a rotation for one account does not run while the
            // entry belongs to another.
            if (backend != null && dev != null && c.contactId == username) {
                return try {
                    if (chatId.startsWith("s/")) rotateAsStationOwner(chatId, c)
                    else rotateAsRoomOwner(chatId, c, dev, backend)
                } catch (e: Exception) {
                    c.stateFlow.value = ErrorState(e.message ?: "gk_reset_failed")
                    false
                }
            }
            // With timeoutMs 1000, checks run near 0, 200 and so on up to 1000 ms, about six in
            // all, before returning false.
            if (System.currentTimeMillis() >= deadline) return false
            delay(200)
        }
    }

    /**
     * Wraps a new random 32-byte key for this owner's device alone, posts it with rekey true, then
     * publishes it locally.
     */
    suspend fun rotateAsRoomOwner(chatId: String, c: CacheEntry, dev: Int, backend: WrapKey): Boolean {
        val owner = dev.toString()
        val ownJwk = backend.publicJwk
        val newKey = ByteArray(32)
        EnvelopeCrypto.secureRandom.nextBytes(newKey)
        val env = wrapRoomKeyForAll(listOf(Member(owner, ownJwk)), newKey)
        // Throws when the owner's own key cannot wrap, and rotateKey turns that into ErrorState
        // and false.
        require(env.size == 1) { "reset wrap failed — own device key unusable" }
        val reset = KeyReset(newKey, env)
        val keys = env.map { Pair(it.id, it.payload) }
        val api = apiOrDelegate as InboxApi
        withContext(Dispatchers.IO) { api.postWrappedKeys(chatId = chatId, keys = keys, rekey = true) }
        // Runs only after the post returns, so a failed post leaves the old key current.
        pushKey(c, reset.key)
        return true
    }

    suspend fun rotateAsStationOwner(chatId: String, c: CacheEntry): Boolean {
        val api = apiOrDelegate as InboxApi
        val stationOwner = if (c.contactId == null) {
            null
        } else {
            // For "s/abc/xyz" the station id is "abc", and for "s/abc" it is also "abc".
            val stationId = chatId.substringAfter('/').substringBefore('/')
            withContext(Dispatchers.IO) { api.fetchRoomOwner(stationId) }
        }
        // A null contactId, a missing owner or a different owner all throw, and rotateKey records
        // that as ErrorState.
        if (stationOwner == null || stationOwner != c.contactId) error("owner_only_reset")

        withContext(Dispatchers.IO) { api.resetRoomOwner(chatId) }
        provisionKeysForContact(chatId, c)
        // Provisioning can end in AwaitingKeyState, and then the result is false.
        return c.stateFlow.value is ReadyState
    }

    suspend fun provisionKeysForContact(chatId: String, c: CacheEntry) {
        val api = apiOrDelegate as InboxApi
        // Without a backend key or a device entry the state is left as it was, so an entry that
        // initContact set to Loading stays Loading.
        val backend = c.backendUser ?: return
        val dev = c.mentalEntry ?: return
        val wrapped = withContext(Dispatchers.IO) { api.fetchOwnWrappedKey(dev, chatId) }
        if (wrapped != null) {
            try {
                pushKey(c, backend.unwrap(wrapped))
                return
            } catch (e: Exception) {
                // not usable with this device key; fall back to the member list
            }
        }

        val members = withContext(Dispatchers.IO) { api.fetchWrappedKey(chatId) }
        // Some member already holds a key this device cannot use, so the entry waits instead of
        // creating a second key.
        if (members.any { it.hasKey }) {
            c.stateFlow.value = AwaitingKeyState
            return
        }

        // Reached only when no member holds a key; the fresh key is wrapped for every listed
        // member.
        val freshRaw = ByteArray(32).also { EnvelopeCrypto.secureRandom.nextBytes(it) }
        val env = wrapRoomKeyForAll(members.map { Member(it.id.toString(), it.publicJwk) }, freshRaw)
        if (env.isNotEmpty()) {
            val keys = env.map { Pair(it.id, it.payload) }
            withContext(Dispatchers.IO) { api.postWrappedKeys(chatId = chatId, keys = keys, rekey = false) }
        }
        // The fresh key becomes Ready even when no envelope was posted.
        pushKey(c, freshRaw)
    }

    /**
     * The lock stops two threads from creating two entries for one room.
     */
    fun card(chatId: String): CacheEntry = synchronized(this) {
        (cardsOrOptions as HashMap<String, CacheEntry>).getOrPut(chatId) {
            CacheEntry(DeviceKeys(storeOrContainer as MessageStore, chatId))
        }
    }

    fun roomWrapper(room: String): StateFlow<ResultState> {
        val c = card(room)
        // Calling this also creates the entry when the room has none.
        return c.stateFlow.asStateFlow()
    }

    companion object {
        /**
         * Stores the key at the head of the room's history if equal bytes are not already there,
         * then sets Ready whether or not the key was new.
         */
        @JvmStatic
        fun pushKey(c: CacheEntry, raw: ByteArray) {
            val history = c.backendStore
            val keys = history.rawKeys as ArrayList<ByteArray>
            // Compares bytes, so a repeated key keeps its place and the stored history is not
            // rewritten.
            if (keys.none { it.contentEquals(raw) }) {
                keys.add(0, raw)
                // keep only the most recent keys
                while (keys.size > 10) {
                    // Drops the oldest key from the end, so an eleventh new key evicts the last
                    // one.
                    keys.removeAt(keys.size - 1)
                }
                (history.store as MessageStore).putKeys(history.storeKey as String, keys.toList())
            }
            c.stateFlow.value = ReadyState(EnvelopeCrypto.toAesKey(raw), raw)
        }
    }
}
