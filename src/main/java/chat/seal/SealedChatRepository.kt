/*
 * Loads contacts and rooms, syncs and pages message history, turns sealed envelopes into display
 * messages, and filters, seals and sends outgoing text; a second group of methods builds a Tink
 * AndroidKeysetManager from shared preferences. The seven untyped fields are cast to different
 * types in each group, so calling a method of the other group on the same instance fails with
 * ClassCastException. In the chat group, syncRoom and fetchMessages both call beginRebuild, take
 * the room's key circle and pass each row through decryptMessage with plainMessage as the
 * fallback. sendMessage filters the text, seals it with sealForDevices for "d/" rooms or
 * sealWrapped otherwise, then sends through sendWithRetry. In the keyset group, buildKeysetManager
 * picks between generating, decrypting or plainly parsing the stored keyset before Tink's builder
 * reads the same preferences.
 */
package chat.seal

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import app.chat.ApiException
import app.chat.FreshSnapshot
import app.chat.RateLimitException
import app.chat.StaleSnapshot
import app.chat.ui.JsonParser
import app.codec.PublicKeys
import app.contacts.InboxServiceImpl
import app.contacts.LiveRoomKeys
import app.contacts.MessageStore
import app.contacts.PersistentSession
import app.contacts.authToken
import app.contacts.avatar
import app.contacts.device
import app.contacts.shortCode
import app.contacts.userId
import app.contacts.SendCallback
import app.contacts.SessionSnapshot
import app.contacts.beginRebuild
import app.contacts.deviceId
import app.contacts.identityKeys
import app.contacts.roomKeys
import app.contacts.signers
import app.contacts.wrapKeyState
import app.contacts.flow
import app.contacts.fetchContactsAndFolders
import app.contacts.fetchDevices
import app.contacts.publicKey
import app.contacts.registerDeviceKey
import app.contacts.ReadyState
import app.crypto.forAlias
import app.crypto.publicKey
import app.crypto.payload
import app.crypto.slots
import app.crypto.wrap
import app.crypto.WrapKey
import app.crypto.DecryptedPayload
import app.crypto.DmRecipient
import app.crypto.EnvelopeKind as Envelope
import app.crypto.EnvelopeCrypto
import app.crypto.MessageSigners
import app.crypto.RsaOaep
import app.crypto.Signer
import app.crypto.UrlBase64
import app.history.HistoryRow
import app.history.HistoryStore
import app.input2.FilterVerdict
import app.input2.ContentFilter as InputHelper
import app.repository.Repository
import com.google.crypto.tink.Aead
import com.google.crypto.tink.BinaryKeysetReader
import com.google.crypto.tink.CleartextKeysetHandle
import com.google.crypto.tink.KeyTemplate
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.KeysetManager
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.google.crypto.tink.integration.android.AndroidKeystoreKmsClient
import com.google.crypto.tink.proto.EncryptedKeyset
import com.google.crypto.tink.proto.KeyStatusType
import com.google.crypto.tink.proto.Keyset
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import chat.model.ChatMessage2
import chat.model.ContactEntry
import chat.model.ContactFolder
import chat.model.ContactHome
import chat.model.ContactSource
import chat.model.ContactStatus
import chat.model.ConversationSnapshot
import chat.model.ProfileInfo
import chat.model.SendResult
import java.io.ByteArrayInputStream
import java.io.CharConversionException
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.ProviderException
import java.util.concurrent.Executor
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import win.discussion.core.engine.ChatMessage
import win.discussion.core.engine.ChatSnapshot
import win.discussion.core.engine.PublicProfile

// This class also serves as a keyset manager builder,
// so each field holds a different type depending on the role it is used in.
class SealedChatRepository() : Repository {
    /**
     * Chat role: the MessageStore that rows are saved to and paged from. Keyset role: receives the
     * KeysetManager that buildKeysetManager generates or reads.
     */
    @JvmField var messageStore: Any? = null
    /**
     * Chat role: the PersistentSession whose client does the network calls. Keyset role: the
     * Context whose application context opens the shared preferences.
     */
    @JvmField var gateways: Any? = null
    /**
     * Chat role: the InboxServiceImpl for contacts, devices and key registration. Keyset role: the
     * keyset name used as the preference key; it must not be null.
     */
    @JvmField var dirs: Any? = null
    /**
     * Chat role: the LiveRoomKeys with room keys, identity keys, signers and the device id. Keyset
     * role: the preference file name; null selects the default shared preferences.
     */
    @JvmField var envelopeKeys: Any? = null
    /**
     * Chat role: the PersistentSession whose core snapshot supplies the user, device and token.
     * Keyset role: the master key URI; null means the keyset is read and stored without
     * encryption.
     */
    @JvmField var session: Any? = null
    /**
     * Chat role: the HistoryStore for pruning, seen marks and the generation counter. Keyset role:
     * the master Aead set by obtainMasterKey or readEncryptedKeyset; generateAndStoreKeyset
     * encrypts with it only when it is non-null.
     */
    @JvmField var history: Any? = null
    /**
     * Chat role: the PersistentSession whose invoke result is the avatar base URL. Keyset role:
     * the KeyTemplate used when a new keyset must be generated.
     */
    @JvmField var config: Any? = null

    constructor(variant: Int) : this()

    /** The Application the repository's jobs reach the hub through (its [gateways] in this role). */
    val context: Any? get() = gateways

    /** The local history ([HistoryStore]), held in [history]. */
    val masterAead: Any? get() = history

    /**
     * A null or empty path gives null. Otherwise trailing slashes are trimmed from the base so
     * exactly one slash joins them: base "srv/" and path "a.png" give "srv/a.png".
     */
    fun avatarUrl(path: String?): String? =
        path?.takeIf { it.isNotEmpty() }?.let { "${((config as PersistentSession).invoke() as String).trimEnd('/')}/$it" }

    /**
     * Runs under the instance lock and the AndroidKeysetManager class lock, so the
     * read-then-maybe-write of the preference entry does not interleave with another caller taking
     * the class lock. The returned manager is the one Tink's builder produces; the KeysetManager
     * left in messageStore is a separate object.
     */
    @Synchronized
    @Throws(IOException::class, GeneralSecurityException::class)
    fun buildKeysetManager(): AndroidKeysetManager {
        // Checked before any lock is taken or preference is opened.
        if (dirs as String? == null) {
            throw IllegalArgumentException("keysetName cannot be null")
        }
        return synchronized(AndroidKeysetManager::class.java) {
            val serialized = readKeysetBytes(gateways as Context, dirs as String?, envelopeKeys as String?)
            // Nothing stored yet: a master key is fetched first only when a URI is set, so
            // generateAndStoreKeyset then finds history non-null and writes an encrypted keyset;
            // if obtainMasterKey returns null, the keyset is written in cleartext.
            if (serialized == null) {
                if (session as String? != null) {
                    history = obtainMasterKey()
                }
                messageStore = generateAndStoreKeyset()
            } else if (session as String? != null) {
                messageStore = readEncryptedKeyset(serialized)
            } else {
                // A stored keyset without a URI must be a cleartext Keyset.
                messageStore = readKeysetUnencrypted(serialized)
            }
            // The manager itself comes from Tink's public builder over the same preferences.
            val builder = AndroidKeysetManager.Builder().withSharedPref(gateways as Context, dirs as String, envelopeKeys as String?)
            (config as KeyTemplate?)?.let { builder.withKeyTemplate(it) }
            (session as String?)?.let { builder.withMasterKeyUri(it) }
            // build() reads the preference entry itself, so it sees the keyset written above.
            builder.build()
        }
    }

    /**
     * Fetches the room from the server, retrying once when the answer is stale, stores the rows,
     * prunes older local rows when the answer is complete, and returns the server's messages
     * decrypted where possible.
     */
    suspend fun syncRoom(roomId: String): ConversationSnapshot {
        val api = gateways as PersistentSession
        val keys = envelopeKeys as LiveRoomKeys
        val s = (session as PersistentSession).core.snapshot()
        // The generation is read before the network call and handed to saveSpans together with the
        // fetched rows.
        val resetTs = (history as HistoryStore).generation
        // Called before roomKeys so the key circle taken below is for this room and device.
        keys.beginRebuild(roomId, s.device)
        // A stale answer is fetched once more before giving up with an empty conversation.
        val snapshot: ChatSnapshot = when (val fresh = api.core.client().fetchRoom(roomId)) {
            is FreshSnapshot -> fresh.v
            is StaleSnapshot -> when (val retried = api.core.client().fetchRoom(roomId)) {
                is FreshSnapshot -> retried.v
                is StaleSnapshot -> return ConversationSnapshot(emptyList(), emptyList())
                else -> throw NoWhenBranchMatchedException()
            }
            else -> throw NoWhenBranchMatchedException()
        }
        (messageStore as MessageStore).saveSpans(
            roomId,
            snapshot.messages.map { t ->
                HistoryRow(t.seq, t.client_id, t.uid, t.username, t.name, t.text, t.ts, t.color)
            },
            null,
            resetTs,
        )
        // A snapshot that is all of the room (not truncated) starts at its first message: a stored row before it was deleted.
        if (!snapshot.truncated) (history as HistoryStore).submit { it.execSQL("DELETE FROM history WHERE room = ? AND seq < ?", arrayOf<Any>(roomId, snapshot.messages.firstOrNull()?.seq ?: Long.MAX_VALUE)) }
        // The room's keys; LEGACY and FORUM envelopes are tried against each of them in order.
        val circle = keys.roomKeys(roomId)
        // The result is built from the fetched snapshot, not from the store; a message no key
        // opens is shown with its raw text.
        val messages = snapshot.messages.map { decryptMessage(it, s, circle) ?: plainMessage(it) }
        // The third argument is true only when the server sent the whole room.
        return ConversationSnapshot(messages, snapshot.present, !snapshot.truncated)
    }

    /**
     * Builds the contact list from the inbox directory, fetched on the IO dispatcher, together
     * with its folders.
     */
    override suspend fun loadRooms(): ContactHome {
        val s = (session as PersistentSession).core.snapshot()
        val directory = dirs as InboxServiceImpl
        val inbox = withContext(Dispatchers.IO) { directory.fetchContactsAndFolders() }
        val entries = inbox.contacts.map { c ->
            val online = c.lastSeenMs?.let { System.currentTimeMillis() - it < 5 * 60_000 } ?: false
            // The DM room id joins the two user ids in sorted order, so both participants derive
            // the same id whoever lists whom.
            ContactEntry(
                username = c.username,
                displayName = c.display,
                mutual = c.mutual,
                presence = ContactStatus(online = online, lastSeenMs = c.lastSeenMs),
                roomId = "d/" + listOf(s.userId, c.uid).sorted().joinToString("/"),
                roomKind = ContactSource.DM,
                folderId = c.folderId,
                avatarUrl = avatarUrl(c.avatar),
            )
        }.sortedByDescending { it.presence.online }
        // The sort above is stable, so online contacts come first and each group keeps the
        // directory's order; folders are only mapped.
        val folders = inbox.folders.map { ContactFolder(it.id, it.name) }
        return ContactHome(entries, folders)
    }

    /**
     * Returns null for anything it cannot open, and the callers then use plainMessage. Only text
     * starting with an "iv" key is parsed; each failure inside is swallowed.
     */
    fun decryptMessage(
        t: ChatMessage,
        s: SessionSnapshot,
        circle: List<SecretKeySpec>,
    ): ChatMessage2? {
        val keys = envelopeKeys as LiveRoomKeys
        if (t.text.startsWith("{\"iv\"")) {
            val envelopeJson = t.text
            val fields = runCatching { JsonParser.parse(envelopeJson) }.getOrNull()
            var env = Envelope.NONE
            if (fields != null) {
                // Sealed means the payload holds both "iv" and "ct"; without that no kind is
                // chosen.
                val sealed = fields.payload.containsKey("iv") && fields.payload.containsKey("ct")
                // The checks are exclusive: a "ks" entry without a sealed payload gives NONE and
                // never reaches the "wk" or LEGACY checks.
                if (fields.slots.containsKey("ks")) {
                    if (sealed) env = Envelope.DM
                } else if (fields.wrap.containsKey("wk")) {
                    if (sealed) env = Envelope.FORUM
                } else if (sealed) {
                    env = Envelope.LEGACY
                }
            }
            val payload: DecryptedPayload? = when (env) {
                Envelope.DM -> runCatching {
                    // DM envelopes are opened with this device's identity, which unwraps the key
                    // slot addressed to deviceId; other devices' slots are not tried.
                    val identity = (keys.identityKeys as Signer).identityFor("dw_gk_" + s.device)
                    EnvelopeCrypto.openDmEnvelope(envelopeJson, keys.deviceId as String) { identity.unwrap("{\"b\":\"$it\"}") }
                }.getOrNull()
                // The first key in the circle that opens the envelope wins; if none does, the
                // result is null.
                Envelope.LEGACY -> circle.firstNotNullOfOrNull { key ->
                    runCatching { EnvelopeCrypto.openEnvelope(envelopeJson, key) }.getOrNull()
                }
                Envelope.FORUM -> circle.firstNotNullOfOrNull { key ->
                    runCatching { EnvelopeCrypto.openForumEnvelope(envelopeJson, key) }.getOrNull()
                }
                Envelope.NONE -> null
            }
            // Payload fields take precedence; name falls back to the row's name, then username,
            // then "someone", and a missing text becomes empty.
            if (payload != null) {
                return ChatMessage2(
                    seq = t.seq,
                    clientId = t.client_id ?: "s${t.seq}",
                    uid = t.uid,
                    username = t.username,
                    name = payload.name ?: t.name ?: t.username ?: "someone",
                    text = payload.text ?: "",
                    timestampMs = t.ts,
                    colorHex = payload.color ?: t.color,
                )
            }
        }
        // Reached for plain text, unparsable or unopenable envelopes, and NONE.
        return null
    }

    /**
     * The local seen mark is written only after the server call succeeds; any exception from
     * either step returns false.
     */
    suspend fun touchRoom(roomId: String, lastSeenMs: Long): Boolean =
        try {
            (gateways as PersistentSession).core.client().markSeen(roomId, lastSeenMs)
            (history as HistoryStore).update { it.withRoomSeen(roomId, lastSeenMs) }
            true
        } catch (e: Exception) {
            false
        }

    /**
     * Creates a keyset holding one new key from the template, makes that key primary and writes
     * the keyset to preferences, encrypted when history holds an Aead.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun generateAndStoreKeyset(): KeysetManager {
        if (config as KeyTemplate? == null) {
            throw GeneralSecurityException("cannot read or generate keyset")
        }
        // The keyset starts empty, so after the add the key at index 0 is the one just created.
        val manager = KeysetManager.withEmptyKeyset()
        val template = config as KeyTemplate
        synchronized(manager) {
            manager.add(template)
        }
        val keyId = manager.keysetHandle.keysetInfo.getKeyInfo(0).keyId
        // Make the freshly added key the primary one.
        synchronized(manager) {
            // Searches the raw keyset for the new key id; only an ENABLED key may become primary,
            // otherwise this throws.
            var index = 0
            while (true) {
                if (index >= CleartextKeysetHandle.getKeyset(manager.keysetHandle).keyCount) {
                    throw GeneralSecurityException("key not found: $keyId")
                }
                val key = CleartextKeysetHandle.getKeyset(manager.keysetHandle).getKey(index)
                if (key.keyId == keyId) {
                    if (key.status != KeyStatusType.ENABLED) {
                        throw GeneralSecurityException("cannot set key as primary because it's not enabled: $keyId")
                    }
                    manager.setPrimary(keyId)
                    break
                }
                index++
            }
        }
        val context = gateways as Context
        val keysetName = dirs as String?
        val prefFileName = envelopeKeys as String?
        if (keysetName == null) {
            throw IllegalArgumentException("keysetName cannot be null")
        }
        // Uses the same preference file choice as readKeysetBytes, so both address one entry.
        val appContext = context.applicationContext
        val editor = if (prefFileName == null) {
            PreferenceManager.getDefaultSharedPreferences(appContext).edit()
        } else {
            appContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit()
        }
        // Encrypted path: the keyset is encrypted with empty associated data, decrypted again and
        // compared with the original before anything is written, so an Aead that cannot round-trip
        // never stores unreadable data.
        if (history as Aead? != null) {
            val handle = manager.keysetHandle
            val masterKey = history as Aead
            val associatedData = ByteArray(0)
            val keyset = CleartextKeysetHandle.getKeyset(handle)
            val encrypted = masterKey.encrypt(keyset.toByteArray(), associatedData)
            try {
                if (Keyset.parseFrom(masterKey.decrypt(encrypted, associatedData), ExtensionRegistryLite.getEmptyRegistry()) != keyset) {
                    throw GeneralSecurityException("cannot encrypt keyset")
                }
            } catch (e: InvalidProtocolBufferException) {
                // A decrypted result that does not parse as a Keyset is reported as corrupted key
                // material.
                throw GeneralSecurityException("invalid keyset, corrupted key material")
            }
            // The stored record carries the ciphertext plus the keyset info, which is not secret.
            val encryptedBuilder = EncryptedKeyset.newBuilder()
            val bytes = ByteString.copyFrom(encrypted, 0, encrypted.size)
            encryptedBuilder.setEncryptedKeyset(bytes)
            val info = handle.keysetInfo
            encryptedBuilder.setKeysetInfo(info)
            // commit() is synchronous; a false result becomes an IOException instead of a silently
            // lost write.
            if (!editor.putString(keysetName, app.chat.ui.Y4_2.b(encryptedBuilder.build().toByteArray())).commit()) {
                throw IOException("Failed to write to SharedPreferences")
            }
        } else if (!editor.putString(keysetName, app.chat.ui.Y4_2.b(CleartextKeysetHandle.getKeyset(manager.keysetHandle).toByteArray())).commit()) {
            throw IOException("Failed to write to SharedPreferences")
        }
        // The same manager is returned and then kept in messageStore by buildKeysetManager.
        return manager
    }

    /**
     * Pages rows from the local store rather than the server, on the Default dispatcher; the key
     * circle is prepared the same way as in syncRoom.
     */
    suspend fun fetchMessages(
        roomId: String, afterSeq: Long?, limit: Int,
    ): ConversationSnapshot {
        val s = (session as PersistentSession).core.snapshot()
        val keys = envelopeKeys as LiveRoomKeys
        keys.beginRebuild(roomId, s.device)
        val circle = keys.roomKeys(roomId)
        val page: List<HistoryRow> = withContext(Dispatchers.Default) {
            (messageStore as MessageStore).loadOlder(roomId, afterSeq, limit, null)
        }
        return ConversationSnapshot(
            page.map { row ->
                val message = ChatMessage(
                    row.seq, row.clientId, row.uid, row.username, row.name, row.text, row.ts, row.color,
                )
                // Each stored row is rebuilt as a ChatMessage so it goes through the same
                // decryption and fallback as synced messages.
                decryptMessage(message, s, circle) ?: plainMessage(message)
            },
            emptyList(),
        )
    }

    /**
     * Refuses without a token, runs the content filter, seals the original content for the room
     * kind and sends it signed. Each refusal comes back as a Failure reason, not as an exception.
     */
    suspend fun sendMessage(
        roomId: String, content: String?, clientId: String?,
    ): SendResult {
        val s = (session as PersistentSession).core.snapshot()
        if (s.authToken == null) return SendResult.Failure("auth_required")
        // The filter works on a copy with MATCH removed and lowercased; the original content is
        // what gets sealed.
        var text = InputHelper.MATCH.replace(content ?: "", "").lowercase()
        // Content filter: profanity and links to blocked domains are rejected.
        val verdict = run check@{
            // A profanity match counts only when neither neighbour is a letter or digit, so a
            // match inside a longer word is ignored.
            for (match in InputHelper.PROFANITY.findAll(text)) {
                val before = text.getOrNull(match.range.first - 1)
                val after = text.getOrNull(match.range.last + 1)
                if ((before == null || !before.isLetterOrDigit()) && (after == null || !after.isLetterOrDigit())) {
                    return@check FilterVerdict(false, "profanity")
                }
            }
            for (match in InputHelper.LINKS.findAll(text)) {
                val withoutScheme = match.value.replaceFirst(Regex("^[a-z][a-z0-9+.-]*://", RegexOption.IGNORE_CASE), "")
                val authority = withoutScheme.split('/', '?', '#').firstOrNull() ?: ""
                val hostPart = authority.replaceFirst(Regex("^[^/@]*@"), "")
                val host = (hostPart.split(Regex("[^a-z0-9.-]")).firstOrNull() ?: "")
                    .lowercase()
                    .replaceFirst(Regex("\\.$"), "")
                // Blocks an exact domain or any subdomain of it: with "b.test" listed, both
                // "b.test" and "a.b.test" are refused, but "ab.test" is not.
                if (host.isNotEmpty() && InputHelper.BLOCKED_DOMAINS.any { host == it || host.endsWith(".$it") }) {
                    return@check FilterVerdict(false, "url")
                }
                // An allowed link is blanked out so the bare-domain scan below does not match
                // inside it again.
                text = text.replace(match.value, " ")
            }
            // A bare domain counts only when it is not glued to surrounding letters, digits, dots
            // or hyphens.
            for (match in InputHelper.BARE_DOMAINS.findAll(text)) {
                val before = text.getOrNull(match.range.first - 1)
                if (before != null && (before.isLetterOrDigit() || before == '.' || before == '-')) continue
                val after = text.getOrNull(match.range.last + 1)
                if (after != null && (after.isLetterOrDigit() || after == '-')) continue
                return@check FilterVerdict(false, "url")
            }
            FilterVerdict(true, null)
        }
        if (!verdict.allowed) return SendResult.Failure("filtered")
        // Any exception while sealing becomes null, and null becomes a Failure whose reason
        // depends on the room kind.
        val ciphertext = try {
            if (roomId.startsWith("d/")) {
                sealForDevices(roomId, s, content)
            } else {
                sealWrapped(roomId, s, content)
            }
        } catch (e: Exception) {
            null
        }
        if (ciphertext == null) {
            return SendResult.Failure(if (roomId.startsWith("d/")) "could_not_seal" else "waiting_for_room_key")
        }
        val keys = envelopeKeys as LiveRoomKeys
        // A signer is taken from the lazy signers for this device on every send and passed to the
        // request through SendCallback.
        val signer = ((keys.signers as Lazy<*>).value as MessageSigners).forAlias("dw_gk_" + s.device, keys.deviceId as String)
        val callback = SendCallback(signer)
        return sendWithRetry {
            (gateways as PersistentSession).core.client().sendRoomMessage(roomId, ciphertext, s, callback)
        }
    }

    /**
     * Needs a token. A failed profile fetch still gives a ProfileInfo built from the session
     * alone; the session's short code and avatar take precedence over the fetched display name and
     * color.
     */
    suspend fun fetchProfile(): ProfileInfo? {
        val s = (session as PersistentSession).core.snapshot()
        if (s.authToken == null) return null
        val profile: PublicProfile? = runCatching {
            (gateways as PersistentSession).core.client().fetchPublicProfile(s.device)
        }.getOrNull()
        return ProfileInfo(
            s.device,
            s.shortCode ?: profile?.display_name,
            s.avatar ?: profile?.color,
            profile?.joined,
            profile?.bio,
            profile?.url,
            avatarUrl(profile?.avatar),
        )
    }

    /**
     * Decrypts the stored keyset with the master key from the Android Keystore. Keystore failures,
     * and failures to decrypt, fall back to parsing the bytes as cleartext. When that parse also
     * fails with an IOException, the original error is rethrown instead.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun readEncryptedKeyset(serialized: ByteArray): KeysetManager {
        try {
            history = AndroidKeystoreKmsClient().getAead(session as String?)
        } catch (e: Exception) {
            // Only GeneralSecurityException and ProviderException trigger the fallback; other
            // exceptions propagate unchanged.
            if (e !is GeneralSecurityException && e !is ProviderException) throw e
            try {
                val manager = readKeysetUnencrypted(serialized)
                Log.w("a", "cannot use Android Keystore, it'll be disabled", e)
                return manager
            } catch (ignored: IOException) {
                throw e
            }
        }
        try {
            // history was set above, so this read uses the Keystore Aead.
            val handle = KeysetHandle.read(BinaryKeysetReader.withInputStream(ByteArrayInputStream(serialized)), history as Aead)
            return KeysetManager.withKeysetHandle(handle)
        } catch (e: Exception) {
            // IOException and GeneralSecurityException fall back here; a cleartext
            // Keyset.parseFrom failure is an InvalidProtocolBufferException, an IOException, so
            // the first error is rethrown.
            if (e !is IOException && e !is GeneralSecurityException) throw e
            try {
                return readKeysetUnencrypted(serialized)
            } catch (ignored: IOException) {
                throw e
            }
        }
    }

    /**
     * Returns the Keystore Aead for the master key URI, or null when the Keystore cannot be used;
     * buildKeysetManager then stores the keyset in cleartext.
     */
    @Throws(KeyStoreException::class)
    fun obtainMasterKey(): Aead? {
        val client = AndroidKeystoreKmsClient()
        val generated = try {
            // Its Boolean result decides below whether an unusable key is a hard error or only
            // disables the Keystore.
            G3.c_2.a(session as String?)
        } catch (e: Exception) {
            if (e !is GeneralSecurityException && e !is ProviderException) throw e
            Log.w("a", "cannot use Android Keystore, it'll be disabled", e)
            return null
        }
        try {
            return client.getAead(session as String?)
        } catch (e: Exception) {
            if (e !is GeneralSecurityException && e !is ProviderException) throw e
            // When the flag is false and getAead fails, this throws KeyStoreException instead of
            // returning null.
            if (!generated) {
                throw KeyStoreException("the master key " + (session as String?) + " exists but is unusable", e)
            }
            Log.w("a", "cannot use Android Keystore, it'll be disabled", e)
            return null
        }
    }

    /**
     * Builds a DM envelope with one RSA-OAEP key slot per device of the room's users. This
     * device's slot comes first and must be present, otherwise the result is null.
     */
    suspend fun sealForDevices(roomId: String, s: SessionSnapshot, content: String?): String? {
        val keys = envelopeKeys as LiveRoomKeys
        val directory = dirs as InboxServiceImpl
        val requiredDevice = keys.deviceId as String
        val identity = (keys.identityKeys as Signer).identityFor("dw_gk_" + s.device)
        // User ids are the positive numeric parts of the room id, deduplicated: "d/7/42" gives [7,
        // 42]; a room with none returns null.
        val userIds = roomId.split('/')
            .mapNotNull { it.toLongOrNull() }
            .filter { it > 0L }
            .distinct()
        if (userIds.isEmpty()) return null
        var devices = withContext(Dispatchers.IO) { directory.fetchDevices(userIds) }
        if (devices == null || devices.none { it.userId == s.userId && it.deviceId == requiredDevice }) {
            // This device is not listed yet: register its key, then look the devices up again. The request goes with the
            // stored token, so not once another account has signed in meanwhile (its entry would take this account's key).
            runCatching {
                val publicKey = identity.publicKey()
                check((session as PersistentSession).core.snapshot().userId == s.userId)
                withContext(Dispatchers.IO) { directory.registerDeviceKey(requiredDevice, publicKey) }
            }
            devices = withContext(Dispatchers.IO) { directory.fetchDevices(userIds) }
        }
        if (devices == null || devices.isEmpty()) return null
        val mine = devices.filter { it.userId == s.userId && it.deviceId == requiredDevice }
        val others = devices.filterNot { it.userId == s.userId && it.deviceId == requiredDevice }
        val shortCode = s.shortCode ?: s.device
        // Own device first, so the size limit below never cuts off the slot that hasRequired
        // demands.
        val recipients = (mine + others).map { DmRecipient(it.deviceId, it.publicKey) }
        val plainText = content!!
        if (recipients.isEmpty()) {
            throw IllegalArgumentException("a DM seal needs the room's device directory")
        }
        // A fresh 32-byte message key and 12-byte IV are drawn per message; only the wrapped key
        // is shared.
        val messageKey = ByteArray(32).also(EnvelopeCrypto.random::nextBytes)
        val iv = ByteArray(12).also(EnvelopeCrypto.random::nextBytes)
        val ct = EnvelopeCrypto.encryptPayload(shortCode, plainText, s.avatar, messageKey, iv)
        val json = StringBuilder()
        json.append("{\"iv\":\"")
        json.append(UrlBase64.encode(iv))
        json.append("\",\"ct\":\"")
        json.append(UrlBase64.encode(ct))
        json.append("\",\"ks\":[")
        // One key slot per device: the message key wrapped with that device's public key.
        var wroteAny = false
        var hasRequired = false
        // A recipient whose public key fails to decode or encrypt is skipped without a slot.
        for (recipient in recipients) {
            val wrapped = try {
                UrlBase64.encode(RsaOaep.encrypt(PublicKeys.decode(recipient.publicKey), messageKey))
            } catch (e: Exception) {
                continue
            }
            if (wroteAny) json.append(',')
            json.append("{\"d\":\"").append(recipient.deviceId).append("\",\"k\":\"").append(wrapped).append("\"}")
            if (recipient.deviceId == requiredDevice) hasRequired = true
            wroteAny = true
            // Slots stop once adding "]}" would pass 3800 characters: at length 3799 after a slot,
            // 3801 > 3800 stops the loop, and the closed 3801-character envelope still passes the
            // 4000 check.
            if (json.length + 2 > 3800) break
        }
        // Returns null when no slot was written or this device got none.
        if (wroteAny && hasRequired) {
            json.append("]}")
            if (json.length <= 4000) return json.toString()
        }
        return null
    }

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class,
    )
    /**
     * Seals for a non-DM room: the message key is wrapped with AES-GCM under the room's ready wrap
     * key, and the envelope carries a "wk" object instead of key slots.
     */
    fun sealWrapped(roomId: String, s: SessionSnapshot, content: String?): String? {
        val deviceId = s.device
        val keys = envelopeKeys as LiveRoomKeys
        keys.beginRebuild(roomId, deviceId)
        // Anything other than a ReadyState gives null, which sendMessage reports as
        // waiting_for_room_key.
        val state = (keys.wrapKeyState(roomId).flow as m5.G_2<Any?>).value as? ReadyState ?: return null
        val shortCode = s.shortCode ?: deviceId
        val plainText = content!!
        val messageKey = ByteArray(32).also(EnvelopeCrypto.random::nextBytes)
        val iv = ByteArray(12).also(EnvelopeCrypto.random::nextBytes)
        val ct = EnvelopeCrypto.encryptPayload(shortCode, plainText, s.avatar, messageKey, iv)
        // The wrap gets its own 12-byte IV with a 128-bit tag, separate from the payload IV.
        val wrapIv = ByteArray(12).also(EnvelopeCrypto.random::nextBytes)
        val wrapped = Cipher.getInstance("AES/GCM/NoPadding").run {
            init(Cipher.ENCRYPT_MODE, state.key, GCMParameterSpec(128, wrapIv))
            doFinal(messageKey)
        }
        val json = """{"iv":"${UrlBase64.encode(iv)}","ct":"${UrlBase64.encode(ct)}",""" +
            """"wk":{"iv":"${UrlBase64.encode(wrapIv)}","k":"${UrlBase64.encode(wrapped)}"}}"""
        // Envelopes longer than 3800 characters are refused with null.
        return if (json.length <= 3800) json else null
    }

    /**
     * Calls send once and maps the outcome; the call's return value is discarded.
     */
    suspend fun sendWithRetry(send: suspend () -> Any?): SendResult =
        try {
            send()
            SendResult.Sent(null)
        } catch (e: RateLimitException) {
            SendResult.Failure("rate_limited")
        } catch (e: ApiException) {
            // The API's reason wins over its code; with neither, the reason is "rejected".
            SendResult.Failure(e.reason ?: e.code ?: "rejected")
        } catch (e: Exception) {
            // Any other exception is reported as a network failure.
            SendResult.Failure("network")
        }

    companion object {
        @JvmStatic
        @Throws(CharConversionException::class)
        fun readKeysetBytes(context: Context, keysetName: String?, prefFileName: String?): ByteArray? {
            require(keysetName != null) { "keysetName cannot be null" }
            val appContext = context.applicationContext
            val prefs = if (prefFileName == null) {
                PreferenceManager.getDefaultSharedPreferences(appContext)
            } else {
                appContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)
            }
            try {
                val encoded = prefs.getString(keysetName, null) ?: return null
                return app.chat.ui.Y4_2.a(encoded)
            } catch (e: ClassCastException) {
                throw CharConversionException(
                    "can't read keyset; the pref value " + keysetName
                        + " is not a valid hex string"
                )
            } catch (e: IllegalArgumentException) {
                throw CharConversionException(
                    "can't read keyset; the pref value " + keysetName
                        + " is not a valid hex string"
                )
            }
        }

        @JvmStatic
        @Throws(IOException::class, GeneralSecurityException::class)
        fun readKeysetUnencrypted(serialized: ByteArray): KeysetManager {
            val stream = ByteArrayInputStream(serialized)
            val keyset = try {
                Keyset.parseFrom(stream, ExtensionRegistryLite.getEmptyRegistry())
            } finally {
                stream.close()
            }
            val handle = CleartextKeysetHandle.fromKeyset(keyset)
            return KeysetManager.withKeysetHandle(handle)
        }

        /**
         * Used when decryption fails, so an unopened envelope shows its raw JSON as text; the name
         * and clientId fallbacks match decryptMessage, e.g. seq 17 without a client id becomes
         * "s17".
         */
        @JvmStatic
        fun plainMessage(t: ChatMessage) =
            ChatMessage2(
                seq = t.seq, clientId = t.client_id ?: "s${t.seq}", uid = t.uid, username = t.username,
                name = t.name ?: t.username ?: "someone",
                text = t.text, timestampMs = t.ts, colorHex = t.color,
            )
    }
}
