package app.contacts

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.crypto.EnvelopeCrypto
import app.crypto.KeyReset
import app.crypto.Member
import app.crypto.Signer
import app.crypto.WrapKey
import app.errors.ErrorMessages
import app.keys.wrapRoomKeyForAll
import app.keystore.DeviceKeys
import app.lifecycle.ResolutionClickListener
import app.lifecycle.Task
import app.lifecycle.WrappedObject
import app.mapcallbacks.MapReadyCallback
import app.mapcreator.CreatorLoader
import app.maps.MapContainer
import app.maps.MapsSetup
import app.play.DelegateListener
import app.play.PlayAvailability
import app.play.PlayServices
import app.play.PlayServicesUnavailableException
import app.remote.UncheckedRemoteException
import app.store.MessageStore
import app.support.ContactDetailsHolder
import com.google.android.gms.maps.GoogleMapOptions
import java.io.Serializable
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Each field serves one role for room keys and another for the map view lifecycle.
@Suppress("UNCHECKED_CAST")
class ContactsManager {

    /**
     * Which role each field plays is fixed by the constructor used; the casts below assume the
     * matching role and throw if the other constructor built the instance.
     */
    @JvmField var apiOrDelegate: Any? = null
    @JvmField var signerOrSavedState: Any? = null
    @JvmField var deviceIdOrTasks: Serializable? = null
    @JvmField val scopeOrListener: Any
    @JvmField val storeOrContainer: Any?
    @JvmField val detailsOrContext: Any?
    @JvmField var lazyOrListener: Any? = null
    @JvmField val cardsOrOptions: Any?
    @JvmField var jobOrCallbacks: Any? = null

    /**
     * Map-view setup. apiOrDelegate stays null here and is only filled once a map view delegate
     * exists.
     */
    constructor(container: MapContainer?, context: Context?, options: GoogleMapOptions?) {
        scopeOrListener = DelegateListener(this, 15)
        jobOrCallbacks = ArrayList<MapReadyCallback>()
        storeOrContainer = container
        detailsOrContext = context
        cardsOrOptions = options
    }

    /**
     * Room-key setup. Every room entry lives in the map held by cardsOrOptions.
     */
    constructor(api: InboxApi, deviceKeys: Signer, deviceId: String, scope: CoroutineScope, backendStore: MessageStore) {
        apiOrDelegate = api
        signerOrSavedState = deviceKeys
        deviceIdOrTasks = deviceId
        scopeOrListener = scope
        storeOrContainer = backendStore
        detailsOrContext = ContactDetailsHolder(this, 23)
        // The key pair is derived on first access, not when the manager is built.
        lazyOrListener = lazy { (signerOrSavedState as Signer).keyPairFor(deviceIdOrTasks as String) }
        cardsOrOptions = HashMap<String, CacheEntry>()
    }

    fun ensureRunnerActive() {
        val job = jobOrCallbacks as Job?
        if (job != null && job.isActive) return
        jobOrCallbacks = (scopeOrListener as CoroutineScope).launch {
            // The entries are copied under the lock so that card() can add rooms while the
            // suspending calls below run without holding it.
            val rooms = synchronized(this@ContactsManager) {
                (cardsOrOptions as HashMap<String, CacheEntry>).entries.toList()
            }
            for ((room, entry) in rooms) {
                val state = entry.stateFlow.value
                if (state is ReadyState) shareKeyWithNewMembers(room, state)
            }
        }
    }

    fun initContact(room: String, username: String) {
        val c = card(room)
        c.contactId = username
        val s = c.stateFlow
        val cur = s.value
        // Only an idle or failed room starts provisioning. Setting LoadingState before the launch
        // keeps a second call from starting a duplicate run.
        if (cur != IdleState && cur !is ErrorState) {
            ensureRunnerActive()
            return
        }
        s.value = LoadingState
        (scopeOrListener as CoroutineScope).launch { provisionKeysForContact(room, c) }
    }

    fun localKeys(room: String): List<String> {
        // An unknown room yields an empty list; unlike card(), no entry is created.
        val c = synchronized(this) { (cardsOrOptions as HashMap<String, CacheEntry>)[room] } ?: return emptyList()
        val raw = (c.stateFlow.value as? ReadyState)?.raw
        val stored = c.backendStore.rawKeys as ArrayList<ByteArray>
        val out = buildList {
            if (raw != null) add(raw)
            // The current key comes first, then the stored history without it. contentEquals is
            // needed because ByteArray equality is identity.
            stored.forEach { k -> if (raw == null || !k.contentEquals(raw)) add(k) }
        }
        return out.map { EnvelopeCrypto.toAesKey10(it) }
    }

    // Shares the current room key with members that do not have it yet.
    suspend fun shareKeyWithNewMembers(room: String, ready: ReadyState) {
        val api = apiOrDelegate as InboxApi
        val members = withContext(Dispatchers.IO) { api.fetchWrappedKey(room) }
        val missing = members.filter { !it.hasKey }
        if (missing.isEmpty()) return

        // Wrapping can return fewer envelopes than members, so nothing is posted when none could
        // be wrapped.
        val envelopes = wrapRoomKeyForAll(missing.map { Member(it.id.toString(), it.publicJwk) }, ready.raw)
        if (envelopes.isEmpty()) return
        val keys = envelopes.map { Pair(it.id, it.payload) }
        // rekey = false adds these wraps alongside the existing ones.
        withContext(Dispatchers.IO) { api.postWrappedKeys(chatId = room, keys = keys, rekey = false) }
    }

    /**
     * Polls every 200 ms until both the backend key and the device entry exist. One attempt always
     * runs, even with a zero timeout. Any exception becomes an ErrorState and false.
     */
    suspend fun rotateKey(timeoutMs: Long, chatId: String): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            val c = synchronized(this) { (cardsOrOptions as HashMap<String, CacheEntry>)[chatId] } ?: return false
            val backend = c.backendUser
            val dev = c.mentalEntry
            if (backend != null && dev != null) {
                return try {
                    // Rooms prefixed "s/" take the station path.
                    if (chatId.startsWith("s/")) rotateAsStationOwner(chatId, c)
                    else rotateAsRoomOwner(chatId, c, dev, backend)
                } catch (e: Exception) {
                    c.stateFlow.value = ErrorState(e.message ?: "gk_reset_failed")
                    false
                }
            }
            if (System.currentTimeMillis() >= deadline) return false
            delay(200)
        }
    }

    suspend fun rotateAsRoomOwner(chatId: String, c: CacheEntry, dev: Int, backend: WrapKey): Boolean {
        val owner = dev.toString()
        val ownJwk = backend.publicJwk
        // 32 random bytes, a 256-bit key.
        val newKey = ByteArray(32)
        EnvelopeCrypto.secureRandom.nextBytes(newKey)
        val env = wrapRoomKeyForAll(listOf(Member(owner, ownJwk)), newKey)
        // Throws IllegalArgumentException, which rotateKey turns into an ErrorState.
        require(env.size == 1) { "reset wrap failed — own device key unusable" }
        val reset = KeyReset(newKey, env)
        val keys = env.map { Pair(it.id, it.payload) }
        val api = apiOrDelegate as InboxApi
        // The key is posted before it is pushed, so local state changes only after the server call
        // returns.
        withContext(Dispatchers.IO) { api.postWrappedKeys(chatId = chatId, keys = keys, rekey = true) }
        pushKey(c, reset.key)
        return true
    }

    suspend fun rotateAsStationOwner(chatId: String, c: CacheEntry): Boolean {
        val api = apiOrDelegate as InboxApi
        val stationOwner = if (c.contactId == null) {
            null
        } else {
            // "s/abc/def" gives "abc"; "s/abc" also gives "abc".
            val stationId = chatId.substringAfter('/').substringBefore('/')
            withContext(Dispatchers.IO) { api.fetchRoomOwner(stationId) }
        }
        // A room with no contactId can never pass this check.
        if (stationOwner == null || stationOwner != c.contactId) error("owner_only_reset")

        withContext(Dispatchers.IO) { api.resetRoomOwner(chatId) }
        provisionKeysForContact(chatId, c)
        // A room that is left awaiting someone else's key reports false.
        return c.stateFlow.value is ReadyState
    }

    /**
     * Tries this device's own wrapped key first, then the member list, and generates a key only
     * when no member holds one. Without a backend key or device entry it returns and leaves the
     * state unchanged.
     */
    suspend fun provisionKeysForContact(chatId: String, c: CacheEntry) {
        val api = apiOrDelegate as InboxApi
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
        // If another member already holds a key, a fresh one here would give the room two keys.
        if (members.any { it.hasKey }) {
            c.stateFlow.value = AwaitingKeyState
            return
        }

        val freshRaw = ByteArray(32).also { EnvelopeCrypto.secureRandom.nextBytes(it) }
        val env = wrapRoomKeyForAll(members.map { Member(it.id.toString(), it.publicJwk) }, freshRaw)
        if (env.isNotEmpty()) {
            val keys = env.map { Pair(it.id, it.payload) }
            withContext(Dispatchers.IO) { api.postWrappedKeys(chatId = chatId, keys = keys, rekey = false) }
        }
        // The key is used locally even when it could not be wrapped for anyone.
        pushKey(c, freshRaw)
    }

    fun card(chatId: String): CacheEntry = synchronized(this) {
        (cardsOrOptions as HashMap<String, CacheEntry>).getOrPut(chatId) {
            // Created on first use under the lock, so every caller gets the same entry for a room.
            CacheEntry(DeviceKeys(storeOrContainer as MessageStore, chatId))
        }
    }

    fun roomWrapper(room: String): StateFlow<ResultState> {
        val c = card(room)
        return c.stateFlow.asStateFlow()
    }

    fun evictTailUpTo(offset: Int) {
        val hooks = deviceIdOrTasks as LinkedList<Task>
        // Pops from the tail while the count is at least offset. With counts [1, 3, 5] and offset
        // 3, only [1] remains.
        while (hooks.isNotEmpty() && hooks.last.getCount() >= offset) {
            hooks.removeLast()
        }
    }

    fun onContactsReady(bundle: Bundle?, cb: Task) {
        // With a delegate already present, the task is evicted at once instead of being queued.
        if ((apiOrDelegate as DeviceKeys?) != null) {
            cb.evict()
            return
        }

        if ((deviceIdOrTasks as LinkedList<Task>?) == null) {
            deviceIdOrTasks = LinkedList<Task>()
        }
        (deviceIdOrTasks as LinkedList<Task>).add(cb)

        if (bundle != null) {
            val saved = signerOrSavedState as Bundle?
            if (saved == null) {
                // The first bundle is cloned so that the later putAll calls never change the
                // caller's bundle.
                signerOrSavedState = bundle.clone() as Bundle
            } else {
                saved.putAll(bundle)
            }
        }

        lazyOrListener = scopeOrListener as DelegateListener

        if ((apiOrDelegate as DeviceKeys?) == null) {
            try {
                val context = detailsOrContext as Context?
                synchronized(MapsSetup::class.java) {
                    MapsSetup.initialize(context)
                }
                val creator = CreatorLoader.load(detailsOrContext as Context?)
                val mapViewDelegate = creator.newMapViewDelegate(
                    WrappedObject(detailsOrContext as Context?),
                    cardsOrOptions as GoogleMapOptions?
                )
                // A null delegate leaves the queued callbacks in place.
                if (mapViewDelegate != null) {
                    (lazyOrListener as DelegateListener).onDelegateCreated(
                        DeviceKeys(storeOrContainer as MapContainer?, mapViewDelegate)
                    )
                    // Callbacks registered before the delegate existed are replayed in order, then
                    // cleared so that none runs twice.
                    val callbacks = jobOrCallbacks as ArrayList<MapReadyCallback>
                    for (callback in callbacks) {
                        (apiOrDelegate as DeviceKeys).getMapAsync(callback)
                    }
                    (jobOrCallbacks as ArrayList<MapReadyCallback>).clear()
                    return
                }
            } catch (e: RemoteException) {
                throw UncheckedRemoteException(e)
            } catch (e: PlayServicesUnavailableException) {
                // Play services missing: the delegate stays unset
            }
        }
    }

    companion object {
        @JvmStatic
        fun pushKey(c: CacheEntry, raw: ByteArray) {
            val history = c.backendStore
            val keys = history.rawKeys as ArrayList<ByteArray>
            if (keys.none { it.contentEquals(raw) }) {
                keys.add(0, raw)
                // keep only the most recent keys
                while (keys.size > 10) {
                    keys.removeAt(keys.size - 1)
                }
                (history.store as MessageStore).putKeys(history.storeKey as String, keys.toList())
            }
            c.stateFlow.value = ReadyState(EnvelopeCrypto.toAesKey10(raw), raw)
        }

        @JvmStatic
        fun showPlayServicesUnavailable(layout: FrameLayout) {
            val availability = PlayServices.availability
            val context = layout.context
            val code = availability.checkAvailability(context, PlayAvailability.MIN_VERSION)
            val message = ErrorMessages.message(context, code)
            val buttonText = ErrorMessages.buttonText(context, code)
            val column = LinearLayout(layout.context)
            column.orientation = LinearLayout.VERTICAL
            column.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layout.addView(column)
            val text = TextView(layout.context)
            text.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            text.text = message
            column.addView(text)
            // The button is added only when a resolution intent is available.
            val intent = availability.resolutionIntent(code, context, null)
            if (intent != null) {
                val button = Button(context)
                // The fixed id lets the button be looked up.
                button.id = android.R.id.button1
                button.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                button.text = buttonText
                column.addView(button)
                button.setOnClickListener(ResolutionClickListener(context, intent))
            }
        }
    }
}
