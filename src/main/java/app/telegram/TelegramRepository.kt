package app.telegram

import android.content.Context
import android.net.Uri
import app.chat2.copyUriToFile
import app.chat2.TelegramContactProfile
import app.chat.ui2.LocationPreview
import androidx.compose.ui.Modifier
import android.os.Build
import androidx.compose.runtime.Composable
import app.chat.content.MediaAttachment
import app.push.PushEvents
import common.RepositoryCoroutines
import chat.model.ContactEntry
import chat.model.MessageMedia
import chat.model.SendResult
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.drinkless.tdlib.TdApi

/**
 * The TDLib side's hub: owns the [client], the update loop and the caches that the parts
 * [ComponentFactory] builds read, and walks the sign-in (phone, code, 2-step password) that
 * [authStateFlow] publishes. The api id and hash are settings (`telegram.apiId`,
 * `telegram.apiHash`); without them the state stays [AuthState.NotConfigured] and no client starts.
 */
class TelegramRepository(val appContext: Context) : CallResult {

    /** Work of the TDLib side: the update loop and the parts' requests. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val apiId: Int? = System.getProperty(API_ID_PROPERTY)?.toIntOrNull()
    private val apiHash: String? = System.getProperty(API_HASH_PROPERTY)?.takeIf { it.isNotBlank() }
    private val configured: Boolean get() = apiId != null && apiHash != null

    private val clientState = MutableStateFlow<TelegramTdClient?>(null)

    /** The running TDLib client; null before [start] and while a closed client is replaced. */
    internal val client: TelegramTdClient? get() = clientState.value

    val authState = MutableStateFlow<AuthState>(if (configured) NotStarted else AuthState.NotConfigured)
    val authStateFlow: StateFlow<AuthState> get() = authState

    /** Updates from TDLib, handled one at a time by [updateLoop]. */
    internal val updateChannel = Channel<TdApi.Object>(Channel.UNLIMITED)

    val usersById = ConcurrentHashMap<Long, TdApi.User>()
    val chatCache = ConcurrentHashMap<Long, TdApi.Chat>()

    /** The signed-in user, once TDLib is ready. */
    val currentUser = MutableStateFlow<TdApi.User?>(null)

    /** Counts the clients started; a closed client's late updates are dropped ([StaleResponseHandler]). */
    internal val requestCounter = AtomicInteger()

    // The TDLib chat screen's parts (its ChatScreen arguments).
    /** Tells an open chat screen ("tg/<chat id>") that its chat changed, so it reloads it. */
    val imageLoader = PushEvents()

    /** How a chat bubble shows a media card. */
    fun mediaContent(): @Composable (MediaAttachment, Boolean) -> Unit = { card, outgoing -> MediaCardLabel(card, outgoing) }

    /** How a chat bubble shows a shared location. */
    fun replyContent(): @Composable (Double, Double, Boolean) -> Unit = { lat, lng, _ -> LocationPreview(lat, lng, Modifier) }

    init {
        scope.launch { updateLoop() }
        start()
    }

    /** Starts a TDLib client unless one runs or the build has no api id and hash. */
    @Synchronized
    fun start() {
        if (!configured || client != null) return
        authState.value = Connecting
        clientState.value = TelegramTdClient(this)
    }

    /** Called by TDLib's thread with each update. */
    fun onUpdate(update: TdApi.Object) {
        updateChannel.trySend(update)
    }

    suspend fun handleUpdate(update: TdApi.Object) {
        when (update) {
            is TdApi.UpdateAuthorizationState -> onAuthorizationState(update.authorizationState)
            is TdApi.UpdateUser -> {
                usersById[update.user.id] = update.user
                messenger.userCache[update.user.id] = update.user
                channels.userCache[update.user.id] = update.user
                // A private chat (its id is its user's) is titled by the user's name: the repository and the search fetch it anew.
                chatCache.remove(update.user.id)
                search.chatCache.remove(update.user.id)
                search.userCache.remove(update.user.id)
                // The signed-in user, as fetchSelf keeps them: the shell's Profile and Settings show their name as it is now
                // (not while signing out).
                if (update.user.id == myUserId && authState.value is ReadyInfo) {
                    currentUser.value = update.user
                    authState.value = ReadyInfo(displayName(update.user), username(update.user), update.user.id)
                }
            }
            is TdApi.UpdateNewChat -> chatCache[update.chat.id] = update.chat
            is TdApi.UpdateCall -> calls.onCallUpdate(update.call)
            is TdApi.UpdateSecretChat -> secretChats.onSecretChat(update.secretChat)
            // A message sent or received: an open chat screen of that chat reloads, as do the bot screen's
            // open chat (a bot answers after the send, or on its own) and the secret chat.
            is TdApi.UpdateNewMessage -> {
                imageLoader.post("tg/${update.message.chatId}")
                val bots = pendingD.takeIf { it.isInitialized() }?.value
                val open = bots?.state?.value as? BotOpenedState
                if (open != null && bots.chatId == update.message.chatId) RefreshBotJob(bots, false, open)(scope)
                // A bot chat still opening (its history perhaps read before this message came) reloads once it is open.
                else if (bots?.state?.value === LoadingState && bots.chatId == update.message.chatId) scope.launch { (bots.state.first { it !== LoadingState } as? BotOpenedState)?.let { RefreshBotJob(bots, false, it)(this) } }
                if (secretChats.state.value?.chatId == update.message.chatId) secretChats.openReadyChat()
            }
        }
    }

    suspend fun onAuthorizationState(state: TdApi.AuthorizationState) {
        when (state) {
            is TdApi.AuthorizationStateWaitTdlibParameters -> scope.launch {
                val result = clientState.filterNotNull().first().sendAwait(tdlibParameters())
                if (result is TdApi.Error) authState.value = FailedResult2("TDLib did not start: ${result.message}")
            }
            is TdApi.AuthorizationStateWaitPhoneNumber -> authState.value = PhoneNeeded.INSTANCE
            is TdApi.AuthorizationStateWaitCode -> authState.value = CodeNeeded(state.codeInfo.phoneNumber)
            is TdApi.AuthorizationStateWaitPassword -> authState.value = PasswordNeeded(state.passwordHint)
            is TdApi.AuthorizationStateReady -> {
                authState.value = fetchSelf()
                // The groups the user is in, kept by the messenger (its pendingJoin) for the group-call picker.
                scope.launch { ChatListLoader(messenger).load() }
            }
            is TdApi.AuthorizationStateLoggingOut, is TdApi.AuthorizationStateClosing -> authState.value = SigningOut
            is TdApi.AuthorizationStateClosed -> {
                // A closed client can't be used again; a fresh one asks for the phone number.
                currentUser.value = null
                usersById.clear()
                messenger.userCache.clear()
                channels.userCache.clear()
                chatCache.clear()
                search.chatCache.clear()
                search.userCache.clear()
                chatLoader.openChatIds.clear()
                secretChats.mutableState.value = null
                secretChats.logOuts++
                if (pendingD.isInitialized()) pendingD.value.state.value = IdleState
                search.uiState.value = TelegramSearchUi(false, null, emptyList(), null, false, null, emptyList())
                // A chat search still in flight is the closed account's: its late answer is dropped, as a newer search's would be.
                search.requestSeq.incrementAndGet()
                calls.hangUp()
                calls.dropCreation()
                clientState.value = null
                authState.value = NotStarted
                start()
            }
        }
    }

    private fun tdlibParameters(): TdApi.SetTdlibParameters {
        val dir = File(appContext.filesDir, "tdlib")
        return TdApi.SetTdlibParameters(
            false, dir.path, File(dir, "files").path, null, true, true, true, true,
            apiId ?: 0, apiHash, "en", Build.MODEL ?: "Android", Build.VERSION.RELEASE ?: "", "1.0",
        )
    }

    /** The signed-in user as [ReadyInfo], or a failure when TDLib can't say who it is. */
    suspend fun fetchSelf(): AuthState {
        val me = client?.sendAwait(TdApi.GetMe())
        if (me !is TdApi.User) return FailedResult2("Telegram did not say who is signed in.")
        currentUser.value = me
        usersById[me.id] = me
        return ReadyInfo(displayName(me), username(me), me.id)
    }

    /** Part [kind] of the TDLib side, as [ComponentFactory] builds it on first use. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> part(kind: Int): Lazy<T> = lazy(ComponentFactory(this, kind)) as Lazy<T>

    /** The signed-in user's id; 0 before sign-in. */
    val myUserId: Long get() = currentUser.value?.id ?: 0L

    /** The signed-in user's id, 0 while signed out. */
    val selfId: Long get() = myUserId

    /** The call engine the call parts share; made on first use. */
    val databaseHolder: Lazy<CallEngine> = part(0)

    /** Group calls (video chats), as [ComponentFactory] kind 7 builds them. */
    internal val groupCallManager: Lazy<GroupCallManager> = part(7)

    /** 1:1 calls: start, accept, hang up, mute; as [ComponentFactory] kind 8 builds them. */
    val calls: CallController by part(8)

    /** The 1:1 calls as the root's call overlay follows them: their state and actions. */
    fun callEvents(): CallController = calls

    /** The running 1:1 call, if any, as the call bar reads it. */
    val callStatus: kotlinx.coroutines.flow.StateFlow<CallStatus?> get() = calls.state

    /** Opens chats, loads their history and marks it viewed. */
    val chatLoader: ChatLoader by part(2)

    /** Whether a chat takes typing actions, and when the last one went (TypingIndicator, cancelChatAction). */
    internal val chatTypes: ChatTypeResolver by part(3)

    /** Message actions of the chat screen (delete, rights checks) over this client. */
    val chatHelper: TdChatHelper by part(1)

    /** Reads and edits single messages: the chat screen's edit bar. */
    val editor: Lazy<MessageEditor> = part(12)

    /** Chat and in-chat message search of the search screen. */
    val search: TelegramSearch by part(10)

    /** Channels: can post, post, leave, last posts; as [ComponentFactory] kind 6 builds it. */
    val channels: TelegramChannelGateway by part(6)

    /** Secret chats: start, state, history; as [ComponentFactory] kind 4 builds it. */
    val secretChats: SecretChatManager by part(4)

    /** Secret chats are on in the TDLib parameters, so they can be used once TDLib is signed in. */
    suspend fun enableSecretChats(): TdApi.Object = when {
        client == null -> TdApi.Error(400, "telegram_not_started")
        authState.value is ReadyInfo -> TdApi.Ok()
        else -> TdApi.Error(401, "Unauthorized")
    }

    /** Contacts, history and sending over this client, as [ComponentFactory] kind 9 builds it. */
    val messenger: TelegramMessenger by part(9)

    /** Sends the picture (or clip) picked at [uri] into chat [chatId]; the visual picker gives only such media. */
    fun sendPhoto(chatId: Long, uri: Uri, onResult: (SendResult) -> Unit = {}) = sendFile(appContext, chatId, uri, appContext.contentResolver.getType(uri) ?: "image/*", onResult)

    /**
     * Copies [uri] to a local file in the cache and sends it into chat [chatId] as a photo, video or
     * document by its [mime] type; an unreadable uri sends nothing, nor does a copy that outlasts the
     * client it was picked under (a log-out: the next account's chat [chatId] is another's). TDLib's answer goes to [onResult].
     */
    fun sendFile(context: Context, chatId: Long, uri: Uri, mime: String? = context.contentResolver.getType(uri), onResult: (SendResult) -> Unit = {}) {
        val picker = client
        scope.launch {
            val dir = File(context.cacheDir, "uploads").apply { mkdirs() }
            val file = copyUriToFile(uri, dir, context)?.takeIf { client === picker } ?: return@launch
            onResult(messenger.sendFile(TelegramGroupRow(chatId, chatCache[chatId]?.title.orEmpty(), true), file.path, mime))
        }
    }

    /** Downloads file [fileId]; its local path once complete, null when TDLib can't give it. */
    suspend fun downloadFileAndGetPath(fileId: Int): String? =
        MessagePreviews2.downloadLocalPath(ClientRequestJob(this)::invoke, fileId)

    /** Downloads the file of [media] (a voice or video note); its local path, or null. */
    suspend fun downloadFile(media: MessageMedia): String? = downloadFileAndGetPath(media.fileId)

    /** The local path of file [fileId] (a photo or a document of a message), downloading it first. */
    suspend fun localFileFor(fileId: Int): String? = downloadFileAndGetPath(fileId)

    /** User [id], from the cache or else from TDLib; null when TDLib doesn't know it. */
    suspend fun getUser(id: Long): TdApi.User? =
        usersById[id] ?: (client?.sendAwait(TdApi.GetUser(id)) as? TdApi.User)?.also { usersById[it.id] = it }

    /** The account's contacts (T2), as [TelegramMessenger.contacts] loads them once. */
    suspend fun getContacts(): List<ContactEntry> = messenger.contacts.await()

    /** The profile of the person of private chat [chatId] (its id is the user's); null when TDLib doesn't know them. */
    suspend fun getUserInfo(chatId: Long): TelegramContactProfile? =
        getUser(chatId)?.let { TelegramContactProfile(displayName(it), username(it), it.phoneNumber?.takeIf { p -> p.isNotEmpty() }) }

    /** The job that follows the running group call until it ends ([GroupCallManager.pendingJob]); null without one. */
    internal val callJob: Job? get() = if (groupCallManager.isInitialized()) groupCallManager.value.pendingJob else null

    /** The ids of the first [limit] chats of the main chat list, newest first. */
    internal suspend fun loadChatIds(client: TelegramTdClient, limit: Int): List<Long> =
        client.sendFor(TdApi.GetChats(null, limit)).chatIds.toList()

    /**
     * Sends one sign-in step; null when TDLib took it, else an error code for
     * [app.chat.ui2.LoginScreens.getErrorMessage] ("td_400", "network", ...).
     */
    private suspend fun submit(function: TdApi.Function<*>): String? {
        val client = client ?: return if (configured) "telegram_not_started" else "telegram_unconfigured"
        val result = runCatching { client.sendAwait(function) }.getOrElse { return "network" }
        return if (result is TdApi.Error) "td_${result.code}" else null
    }

    suspend fun setPhoneNumber(phone: String): String? =
        submit(TdApi.SetAuthenticationPhoneNumber(phone.trim(), null))

    suspend fun checkAuthenticationCode(code: String): String? =
        if (code.isBlank()) "empty" else submit(TdApi.CheckAuthenticationCode(code.trim()))

    suspend fun verifyCode(code: String): String? = checkAuthenticationCode(code)

    suspend fun checkAuthenticationPassword(password: String): String? =
        submit(TdApi.CheckAuthenticationPassword(password))

    /**
     * Resolves a contact code, as scanned or typed: `@name`, `name`, `t.me/name` (http or https,
     * also telegram.me) or `tg://resolve?domain=name`. A TDLib error other than an unknown username
     * throws [TdLibException]; without a signed-in client (one waiting for a phone number answers 401, which reads as a code
     * that didn't match) it throws IllegalStateException("telegram_not_started").
     */
    suspend fun resolveCode(code: String): LinkResult {
        val username = CODE_PATTERN.matchEntire(code.trim())?.groupValues?.get(1) ?: return LinkNotContact
        val client = client?.takeIf { authState.value is ReadyInfo } ?: throw IllegalStateException("telegram_not_started")
        val chat = client.sendAwait(TdApi.SearchPublicChat(username))
        if (chat is TdApi.Error && chat.message == "USERNAME_NOT_OCCUPIED") return LinkNoAccount
        if (chat is TdApi.Error) throw TdLibException(chat.code, chat.message)
        val found = chat as TdApi.Chat
        chatCache[found.id] = found
        return if (found.type is TdApi.ChatTypePrivate) LinkFound("tg/${found.id}") else LinkNotContact
    }

    /** Logs out of TDLib and waits until the closed client is replaced by a signed-out one. */
    suspend fun logOutAndClose() {
        val client = client ?: return
        client.sendAwait(TdApi.LogOut())
        clientState.first { it !== client }
    }

    /** Refreshes the groups the messenger keeps, as the sign-in does ([TelegramMessenger.fetch]). */
    suspend fun sync() = messenger.fetch()

    /** Whether TDLib gives message [messageId] of chat [chatId] a thread of replies. */
    suspend fun canGetMessageThread(chatId: Long, messageId: Long): Boolean =
        client?.sendAwait(TdApi.GetMessage(chatId, messageId)).let { it is TdApi.Message && it.canGetMessageThread }

    // The chat list and forwarding (T2, T6).
    /** Forwarding a message to another chat, as [ComponentFactory] kind 11 builds it. */
    val forwarder: ChatRepository by part(11)

    /**
     * The Chats tab's rows: the first 100 chats with their last message ([collectChatHits]); the
     * private chats' users are fetched first, as collectChatHits looks them up without waiting.
     */
    suspend fun loadChatList(): List<ChatSummary> {
        val client = client ?: return emptyList()
        val chats = coroutineScope { OtherChatsLoader(loadChatIds(client, 100).toLongArray(), 0L, client).load(this) }
        chats.forEach { chatCache[it.id] = it }
        val users = coroutineScope { loadPrivateChatUsers(ArrayList(chats), this@TelegramRepository) }.toMap()
        return collectChatHits(chats, selfId) { users[it] }
    }

    /** The own server's home lists these on its Telegram tab: the private chats among the first 100. */
    suspend fun loadTelegramChats(): List<ContactEntry> {
        val client = client ?: return emptyList()
        return coroutineScope { ParallelRequests(loadChatIds(client, 100), this@TelegramRepository, client).fetchAll(this) }
            .filterIsInstance<ContactEntry>()
    }

    // Importing the chats' history (T11, ChatSyncUtils.migrateChats).
    /** The ids of up to [limit] messages of chat [chatId] from [fromMessageId] (0: the newest) back; null when TDLib refuses. */
    suspend fun getChatMessageIds(chatId: Long, fromMessageId: Long, limit: Int): List<Long>? =
        (client?.sendAwait(TdApi.GetChatHistory(chatId, fromMessageId, 0, limit, false)) as? TdApi.Messages)
            ?.messages?.map { it.id }

    /** How the import treats chat [chatId]: a person's or a group's chat is imported, any other skipped. */
    suspend fun getChatType(chatId: Long): FlowOperator {
        val chat = chatCache[chatId] ?: client?.sendFor(TdApi.GetChat(chatId))?.also { chatCache[chatId] = it }
        return when (val type = chat?.type) {
            is TdApi.ChatTypePrivate -> if (getUser(type.userId)?.type is TdApi.UserTypeBot) FlowOperator.OTHER else FlowOperator.VIDEO
            is TdApi.ChatTypeBasicGroup -> FlowOperator.CHANNEL
            is TdApi.ChatTypeSupergroup -> if (type.isChannel) FlowOperator.OTHER else FlowOperator.CHANNEL
            else -> FlowOperator.OTHER
        }
    }

    // Bots (T10).
    /** The bot screen's view model, as [ComponentFactory] kind 5 builds it. */
    val pendingD: Lazy<ChatViewModel> = part(5)

    /** The bot chats opened on the bot screen. */
    val scope2 = TelegramAppStore()

    /** The signed-in user's id, as the bot screen reads it. */
    val userId: Long get() = myUserId

    companion object {
        const val API_ID_PROPERTY = "telegram.apiId"
        const val API_HASH_PROPERTY = "telegram.apiHash"
        private val CODE_PATTERN =
            Regex("""(?:@|(?:https?://)?(?:t|telegram)\.me/|tg://resolve\?domain=)?([A-Za-z][A-Za-z0-9_]{3,31})/?""")
    }
}
