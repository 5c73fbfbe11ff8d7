/*
 * Runs one secret chat at a time through TDLib. startChat claims the state under lock and launches
 * createSecretChat, which checks search readiness, creates the chat, fetches the peer, this
 * account and the secret chat's state, then settles the state as Ready or Failed and loads
 * history. Every write re-checks under lock that the state still belongs to the same user and,
 * during creation, is still Creating, so a coroutine that has fallen behind does not overwrite the
 * current chat. TDLib calls are wrapped in runCatching, so a thrown exception is treated like a
 * missing answer.
 */
package app.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.drinkless.tdlib.TdApi

/**
 * TDLib **secret chats** with a single user (the `tgs/<secretChatId>` rooms). Creates one
 * through TDLib and tracks the chat under way in [state], including whether the peer has yet
 * to accept it.
 */
class SecretChatManager(
  private val scope: CoroutineScope,
  internal val client: SuspendClient,
  private val searchReadiness: TdSearchReadiness,
) {
  /**
   * Guards each read-then-write of mutableState, because startChat, openReadyChat and the launched
   * coroutines may run concurrently.
   */
  internal val lock = Any()
  internal val mutableState = MutableStateFlow<TelegramSecretUi?>(null)

  /** The current secret chat, or null before one has been started. */
  val state: StateFlow<TelegramSecretUi?> = mutableState.asStateFlow()

  /** Counts the log-outs (TelegramRepository's Closed branch), so a chat lookup of [open] TDLib answers after one is dropped. */
  @Volatile internal var logOuts = 0

  // This account's own user id and display name, as TDLib reports them.
  private var myUserId: Long? = null
  /**
   * Both are set by createSecretChat after GetMe and stay null until then, or if GetMe fails;
   * loadRecentMessages uses them to name this account's own messages.
   */
  private var myDisplayName: String? = null

  // ---------------------------------------------------------------------------
  // Actions
  // ---------------------------------------------------------------------------

  /**
   * Starts a secret chat with this user when none is under way or the last attempt failed.
   * Asking again for the user of the current chat re-opens it instead; a request for anyone
   * else starts theirs in its place (the screen opened for them shows the current chat).
   */
  fun startChat(userId: Long) {
    // The decision is made under lock so that two quick calls for the same user launch only one
    // creation.
    val isNewChat =
      synchronized(lock) {
        val current = mutableState.value
        when {
          // A Failed chat, or another user's, is replaced by a fresh TelegramSecretUi, so a retry with
          // any user starts over; the replaced chat's late answers are dropped as after a log-out.
          current == null || current.phase == ConnectionState.Failed || current.userId != userId -> {
            mutableState.value = TelegramSecretUi(userId = userId)
            true
          }
          // openReadyChat returns early unless the phase is Ready, so during creation this call
          // has no effect.
          else -> {
            openReadyChat()
            false
          }
        }
      }
    if (isNewChat) scope.launch { createSecretChat(userId) }
  }

  /** Re-opens the chat once it is ready, refreshing its state and history from TDLib. */
  fun openReadyChat() {
    // The fields are copied under lock so the coroutine works from one consistent snapshot.
    val (userId, chatId, secretChatId) =
      synchronized(lock) {
        val current = mutableState.value ?: return
        if (current.phase != ConnectionState.Ready) return
        val chatId = current.chatId ?: return
        val secretRoomId = current.roomId?.takeIf { it.startsWith(ROOM_ID_PREFIX) } ?: return
        // For example, a roomId of "tgs/42" gives secretChatId 42; a missing prefix or a
        // non-numeric tail returns early.
        val secretChatId = secretRoomId.removePrefix(ROOM_ID_PREFIX).toIntOrNull() ?: return
        Triple(current.userId, chatId, secretChatId)
      }
    scope.launch {
      // Once the peer has accepted, the status line goes (the waiting note, or a send's refusal from before); the history is
      // reloaded either way.
      val secretChat =
        runCatching { client(TdApi.GetSecretChat(secretChatId)) }.getOrNull() as? TdApi.SecretChat
      // A failed lookup or any state other than Ready leaves pending unchanged.
      if (secretChat?.state is TdApi.SecretChatStateReady) {
        synchronized(lock) {
          val latest = mutableState.value
          // Checked against the latest state because another chat may have replaced it while
          // GetSecretChat was running (after a log-out, the next account's with the same user).
          if (latest != null && latest.userId == userId && latest.chatId == chatId) {
            mutableState.value = latest.copy(status = null, pending = false)
          }
        }
      }
      loadRecentMessages(userId, chatId)
    }
  }

  /** Shows [reason] as the status line of the current chat. */
  fun showError(reason: String) {
    synchronized(lock) {
      val current = mutableState.value ?: return
      mutableState.value = current.copy(status = reason)
    }
  }

  // ---------------------------------------------------------------------------
  // TDLib
  // ---------------------------------------------------------------------------

  internal suspend fun createSecretChat(userId: Long) {
    // The attempt startChat made: after a log-out the next account's attempt for the same user is another one.
    val attempt = mutableState.value
    // An exception or any answer other than Ok fails the attempt; a non-blank TDLib Error message
    // becomes the reason, otherwise "TDLib did not answer".
    val ready = runCatching { searchReadiness() }.getOrNull()
    if (ready !is TdApi.Ok) {
      val reason =
        (ready as? TdApi.Error)?.message?.takeIf { it.isNotBlank() } ?: "TDLib did not answer"
      failWith(attempt, userId, "Couldn't switch secret chats on ($reason).")
      return
    }

    val created = runCatching { client(TdApi.CreateNewSecretChat(userId)) }.getOrNull()
    val chat = created as? TdApi.Chat
    val secretType = chat?.type as? TdApi.ChatTypeSecret
    // Only a Chat whose type is ChatTypeSecret counts as success; any other object fails with the
    // fallback reason.
    if (chat == null || secretType == null) {
      val error = created as? TdApi.Error
      val reason = error?.message?.takeIf { it.isNotBlank() } ?: "TDLib did not answer"
      failWith(attempt, userId, "Couldn't start the secret chat ($reason).")
      return
    }

    // For example, secretChatId 7 gives "tgs/7", the form that openReadyChat parses back.
    val roomId = "$ROOM_ID_PREFIX${secretType.secretChatId}"
    synchronized(lock) {
      val current = mutableState.value ?: return
      // Stops if the attempt was replaced (a log-out), the user changed, or the attempt is no longer
      // Creating, while CreateNewSecretChat was running.
      if (current !== attempt || current.userId != userId || current.phase != ConnectionState.Creating) return
      mutableState.value = current.copy(roomId = roomId, chatId = chat.id)
    }

    // Who is on the other end, and who am I — so the chat shows names and this account's own
    // lines can be attributed to it.
    val peer = runCatching { client(TdApi.GetUser(userId)) }.getOrNull() as? TdApi.User
    val me = runCatching { client(TdApi.GetMe()) }.getOrNull() as? TdApi.User
    // These are overwritten on every creation, so a failed GetMe resets both to null.
    myUserId = me?.id
    myDisplayName = me?.let { displayName(it) }

    val freshSecretChat =
      runCatching { client(TdApi.GetSecretChat(secretType.secretChatId)) }.getOrNull()
        as? TdApi.SecretChat
    // A failed lookup counts as neither pending nor closed, so the chat becomes Ready with no
    // waiting note.
    val isPending = freshSecretChat?.state is TdApi.SecretChatStatePending
    val isClosed = freshSecretChat?.state is TdApi.SecretChatStateClosed
    val peerName = peer?.let { displayName(it) }

    val opened =
      synchronized(lock) {
        // Checked again because the TDLib calls above suspended and the state may have moved on (after a
        // log-out, to the next account's attempt for the same user, which has no chat or another one).
        val current = mutableState.value ?: return
        if (current.userId != userId || current.chatId != chat.id || current.phase != ConnectionState.Creating) return
        val finished =
          when {
            isClosed ->
              current.copy(
                phase = ConnectionState.Failed,
                status = "This secret chat was closed.",
              )
            else ->
              current.copy(
                phase = ConnectionState.Ready,
                peerName = peerName,
                myIdentity = me?.let { "uid${it.id}" },
                status = if (isPending) {
                  "Waiting for ${peerName ?: "the other person"} to accept the secret chat…"
                } else {
                  null
                },
                pending = isPending,
              )
          }
        mutableState.value = finished
        finished
      }

    // History loads only for a Ready chat, never for one that was found closed. It opens as a reopen does (the chat's state
    // read again, then its history), so an accept TDLib told while the lookup above was on its way clears the waiting note.
    if (opened.phase == ConnectionState.Ready) openReadyChat()
  }

  /**
   * Applies only to [attempt] while it is for the same user and still Creating, so a late failure cannot
   * override a Ready chat or a newer attempt (after a log-out, the next account's for the same user).
   */
  private fun failWith(attempt: TelegramSecretUi?, userId: Long, message: String) {
    synchronized(lock) {
      val current = mutableState.value ?: return
      if (current !== attempt || current.userId != userId || current.phase != ConnectionState.Creating) return
      mutableState.value = current.copy(phase = ConnectionState.Failed, status = message)
    }
  }

  /** The chat's reloads ([loadRecentMessages]) take turns, so one that read the history before a later message can't put it back without it. */
  private val turns = Mutex()

  internal suspend fun loadRecentMessages(userId: Long, chatId: Long): Unit = turns.withLock {
    // Asks for up to 50 of the newest messages (from message 0, offset 0, not local only); TDLib
    // may return fewer.
    val history =
      runCatching { client(TdApi.GetChatHistory(chatId, 0, 0, 50, false)) }
        .getOrNull() as? TdApi.Messages ?: return
    val (peer, meName, meId) =
      synchronized(lock) {
        val current = mutableState.value ?: return
        Triple(current.peerName, myDisplayName, myUserId)
      }

    val loaded =
      history.messages.map { message ->
        val senderId = message.senderId as? TdApi.MessageSenderUser
        // Senders that are not users have no userId, so they never match the peer and get the
        // fallback name.
        val fromPeer = senderId?.userId == userId
        val fromMe = senderId?.userId == meId
        // Item ids are "tgs" plus the message id; TDLib dates are in seconds and become
        // milliseconds (5 becomes 5000).
        SecretMessage(
          id = message.id,
          itemId = "tgs${message.id}",
          senderUserId = senderId?.userId,
          senderMachineName = null,
          senderName =
            when {
              fromPeer -> peer
              fromMe -> meName
              else -> null
            } ?: "SuperTelegram user",
          body = MessagePreviews2.previewText("Message", message.content),
          timestamp = message.date * 1000L,
          mediaNote = MessagePreviews2.mediaNoteOf("tgs${message.id}", message.content),
          photoThumbnail = MessagePreviews2.largestPhotoOf("tgs${message.id}", message.content),
          replyTo = null,
        )
      }

    synchronized(lock) {
      val current = mutableState.value ?: return
      // Dropped when another chat is current (after a log-out, the next account's with the same user).
      if (current.userId != userId || current.chatId != chatId) return
      mutableState.value = current.copy(messages = loaded.reversed())
    }
  }

  // ---------------------------------------------------------------------------
  // The secret chat screen
  // ---------------------------------------------------------------------------

  /**
   * Starts (or re-opens) the secret chat with the other user of the private chat [chatId], as the
   * secret chat screen opens for it: in the screen's effect, so a Back while the chat is looked up starts none.
   */
  suspend fun open(chatId: Long) {
    val session = logOuts
    val chat = runCatching { client(TdApi.GetChat(chatId)) }.getOrNull() as? TdApi.Chat
    // Answered after a log-out, the lookup is the closed account's: the next account starts no chat from it.
    if (session != logOuts) return
    // Nor one whose screen was left (Back) while it was on its way: runCatching took that cancellation for a failed lookup.
    currentCoroutineContext().ensureActive()
    // A private chat's id is its user's id, so a failed lookup still names the user.
    startChat((chat?.type as? TdApi.ChatTypePrivate)?.userId ?: chatId)
  }

  /** Sends [text] into the current secret chat ([SendTextMessageJob]). */
  fun send(text: String) {
    val chatId = mutableState.value?.chatId ?: return
    scope.launch { SendTextMessageJob(this@SecretChatManager, chatId, text).run() }
  }

  /** Starts over after a failed secret chat with the user of [chatId]. */
  fun retry(chatId: Long) { scope.launch { open(chatId) } }

  /**
   * TDLib's word that secret chat [secretChat] changed (the peer accepted or closed it): the
   * current chat, when it is that one, takes the new state ([SecretChatStateUpdater]).
   */
  suspend fun onSecretChat(secretChat: TdApi.SecretChat) {
    val current = mutableState.value ?: return
    val chatId = current.chatId ?: return
    if (current.roomId != "$ROOM_ID_PREFIX${secretChat.id}") return
    SecretChatStateUpdater(this, chatId, current.userId, secretChat.id).run()
  }

  companion object {
    private const val ROOM_ID_PREFIX = "tgs/"

    /**
     * Joins the trimmed, non-empty first and last names; " Ann " with a blank last name gives
     * "Ann", and two blanks give the fallback.
     */
    fun displayName(user: TdApi.User): String {
      val name =
        listOf(user.firstName, user.lastName)
          .mapNotNull { it?.trim()?.takeIf(String::isNotEmpty) }
          .joinToString(" ")
      return name.ifEmpty { "SuperTelegram user" }
    }

    /**
     * Maps a send-error code to a status line; unknown codes are shown as "Not sent (code)".
     */
    fun errorText(code: String): String =
      when (code) {
        "too_long" -> "Telegram caps messages at 4096 characters."
        "empty" -> "Enter a message first."
        "network" -> "Couldn't reach Telegram — try again."
        else -> "Not sent ($code)."
      }
  }
}
