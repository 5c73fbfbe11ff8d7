package app.telegram

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.drinkless.tdlib.TdApi
import win.discussion.tg.webrtc.SurfaceViewRenderer

/**
 * Owns group-call (voice/video chat) membership: join / leave / camera / speakers.
 *
 * Single active call only.
 */
internal class GroupCallManager(
    val scope: CoroutineScope,
    val client: RequestJob,
    val engine: CallEngine,
    private val senderName: (TdApi.MessageSender) -> String,
) {
    /**
     * Every write to state and the join fields happens while holding this lock.
     */
    val lock = Any()

    private val state = MutableStateFlow<TelegramGroupCallUi?>(null)
    val readOnlyState: StateFlow<TelegramGroupCallUi?> = state.asStateFlow()

    // state guarded by [lock]
    var activeCallId: Int? = null
    /**
     * Written only under the lock; cleared again when the call is reset.
     */
    @Volatile var joinStarted = false
    var pendingJob: Job? = null
    var secondaryJob: Job? = null
    // Set once the camera has been switched on during the current join.
    @Volatile var cameraPending = false
    // The engine's join data of the latest join; a join left and started anew is no longer it.
    @Volatile var currentJoin: CompletableDeferred<Pair<Int, String>>? = null

    fun beginJoin(id: Long) {
        val joined = CompletableDeferred<Pair<Int, String>>()
        synchronized(lock) {
            // A second join while one is in progress does nothing and leaves the current state
            // alone.
            if (joinStarted) return
            joinStarted = true
            currentJoin = joined
            cameraPending = false
            state.value = TelegramGroupCallUi(
                CallState2.Joining, id, "Connecting\u2026", emptyList(), false, true, false,
            )
        }
        // Launched outside the lock so the joiner never runs while holding it.
        scope.launch { CallJoiner(this@GroupCallManager, id, joined).run() }
    }

    private suspend fun findActiveCallMessageId(chatId: Long): Long? {
        val history = runCatching {
            // Scans at most the 100 newest messages; an older active call message is missed, which
            // leads to creating a new call.
            client.invoke(TdApi.GetChatHistory(chatId, 0L, 0, 100, false))
        }.getOrNull() as? TdApi.Messages ?: return null
        // The first active call message found wins.
        return history.messages.orEmpty().firstNotNullOfOrNull { message ->
            val gc = message.content as? TdApi.MessageGroupCall ?: return@firstNotNullOfOrNull null
            if (gc.isActive) message.id else null
        }
    }

    suspend fun loadGroupCallSpeakers(groupCallId: Int) {
        val call = runCatching {
            client.invoke(TdApi.GetGroupCall(groupCallId))
        }.getOrNull() as? TdApi.GroupCall ?: return
        val speakers = call.recentSpeakers.orEmpty().map { speaker ->
            TelegramGroupSpeaker(senderName(speaker.participantId), speaker.isSpeaking)
        }
        synchronized(lock) {
            // Results are dropped if the call was left or another call became active while the
            // request was in flight.
            if (joinStarted && activeCallId == groupCallId) {
                state.value = state.value?.copy(speakers = speakers)
            }
        }
    }

    /** Join a chat's video call if one is live, otherwise start one. */
    suspend fun joinOrCreate(
        chat: TdApi.Chat,
        chatId: Long,
        parameters: TdApi.GroupCallJoinParameters,
    ): TdApi.Object {
        // A groupCallId of 0 counts as no live call.
        val liveCall = chat.videoChat?.takeIf { it.groupCallId != 0 }
        if (liveCall != null) {
            val messageId = findActiveCallMessageId(chatId)
            // If no message for the live call is found, this falls through to creating a new call.
            if (messageId != null) {
                // Thrown exceptions and null answers both become an Error(500) instead of
                // propagating.
                return runCatching {
                    client.invoke(
                        TdApi.JoinGroupCall(TdApi.InputGroupCallMessage(chatId, messageId), parameters),
                    )
                }.getOrNull() ?: TdApi.Error(500, "TDLib did not answer")
            }
        }
        return runCatching {
            client.invoke(TdApi.CreateGroupCall(parameters))
        }.getOrNull() ?: TdApi.Error(500, "TDLib did not answer")
    }

    /** Switches the local camera on or off; a failed switch-on marks the camera unavailable. */
    fun toggleCamera() {
        val videoOn: Boolean
        synchronized(lock) {
            val current = state.value ?: return
            if (current.phase == CallState2.Ended) return
            videoOn = current.videoOn
        }
        // The engine is called outside the lock.
        if (!videoOn) {
            if (!engine.setVideoEnabled(true)) {
                reportCameraUnavailable()
                return
            }
            cameraPending = true
            synchronized(lock) {
                // Checks Ended again because the call may have ended while the camera was
                // switching on.
                state.value = state.value
                    ?.takeIf { it.phase != CallState2.Ended }
                    ?.copy(videoOn = true, cameraAvailable = true)
            }
            return
        }
        // Turning video off ignores the engine's result.
        engine.setVideoEnabled(false)
        synchronized(lock) {
            state.value = state.value?.copy(videoOn = false)
        }
    }

    /** Marks the camera as unavailable and switches video off, unless the call has ended. */
    fun reportCameraUnavailable() {
        synchronized(lock) {
            val current = state.value ?: return
            if (current.phase == CallState2.Ended) return
            state.value = current.copy(
                status = "Camera unavailable",
                videoOn = false,
                cameraAvailable = false,
            )
        }
    }

    fun resetWithState(ended: TelegramGroupCallUi) {
        val leaveId: Int?
        synchronized(lock) {
            // Already reset, so no second leave is launched.
            if (!joinStarted && state.value == null) return
            // Captured under the lock so the leave targets the call that was active at reset.
            leaveId = activeCallId
            // Stop any in-flight join work and clear the call id / join guard.
            joinStarted = false
            activeCallId = null
            pendingJob?.cancel()
        }
        scope.launch { LeaveGroupCallCoroutine(this@GroupCallManager, leaveId, ended).run() }
    }

    /** User-initiated leave. */
    fun leaveCall() = resetWithState(TelegramGroupCallUi(CallState2.Ended, state.value?.chatId ?: 0L, "Left the call", emptyList(), false, true, false))

    /** The call's state as the join, leave and screen code read and write it. */
    val uiState: MutableStateFlow<TelegramGroupCallUi?> get() = state

    suspend fun joinOrCreateCall(chat: TdApi.Chat, chatId: Long, parameters: TdApi.GroupCallJoinParameters) =
        joinOrCreate(chat, chatId, parameters)

    fun cameraUnavailable() = reportCameraUnavailable()

    fun onCloseClicked() = leaveCall()

    suspend fun pollUntilEnded() = RetryLoop(this)()

    suspend fun delayedReset(ended: TelegramGroupCallUi) = DelayedReset(this, ended)()

    fun join(chatId: Long) = beginJoin(chatId)

    fun leave() = leaveCall()

    fun toggleVideo() = toggleCamera()

    /** Hands the screen's renderers to the engine: local preview and remote video. */
    fun attachRenderers(local: SurfaceViewRenderer, remote: SurfaceViewRenderer) {
        (engine as? GroupCallEngine)?.let {
            it.videoRenderer = local
            // The first remote frame shows the remote video (CallCleanupAction kind 0).
            it.videoSink = FirstFrameSink(remote) { CallCleanupAction(this, 0)() }
        }
    }
}
