package app.telegram

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job as JobHandle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.drinkless.tdlib.TdApi
import win.discussion.tg.webrtc.SurfaceViewRenderer

class CallController(
    internal val scope: CoroutineScope,
    val requestHandler: SendTdFunctionChecked,
    internal val engine: CallEngine,
    private val nameResolver: SenderNameResolver,
) {
    internal val lock = Any()

    internal val stateFlow = MutableStateFlow<CallUiState?>(null)
    val state: StateFlow<CallUiState?> = stateFlow.asStateFlow()
    /** The shown call, null when there is none; the chat screen reads it under this name. */
    val activeCall: StateFlow<CallUiState?> get() = state

    internal var callId: Int? = null
    /**
     * Ids are only ever added, in buildDiscardCall and for a discarded UpdateCall; nothing in this
     * class removes them.
     */
    internal val discardedCallIds = HashSet<Int>()
    internal var outgoingCallPending = false
    /**
     * Set when hang-up happens before the outgoing call has an id, so that the pending creation
     * can be discarded later.
     */
    internal var discardPending = false
    /** The outgoing call's creation still on its way; a log-out drops it, so its late answer is the closed account's and ignored. */
    internal var creation: CreateCallJob? = null

    /** At a log-out: a creation still on its way is the closed account's, so the next account's calls start clear of it. */
    internal fun dropCreation() = synchronized(lock) { creation = null; outgoingCallPending = false; discardPending = false }

    private var connectionJob: JobHandle? = null

    var localRenderer: SurfaceViewRenderer? = null
        private set
    var remoteRenderer: SurfaceViewRenderer? = null
        private set
    var videoActive: Boolean = false
        private set

    fun getDisplayName(userId: Long): String = nameResolver.invoke(userId) as String?
        ?: userId.toString()

    fun releaseResources() {
        connectionJob?.cancel()
        localRenderer = null
        remoteRenderer = null
        videoActive = false
        stateFlow.value = null
    }

    /**
     * Does nothing when there is no state, the call has Ended, or there is no id and no outgoing
     * call pending. The DiscardCall is built under the lock but sent after the lock is released.
     */
    fun hangUp() {
        var call: TdApi.DiscardCall? = null
        synchronized(lock) {
            val current = stateFlow.value ?: return
            if (current.phase == CallState.Ended) return

            val id = callId
            if (id == null) {
                if (outgoingCallPending) {
                    discardPending = true
                    releaseResources()
                    return
                }
            } else {
                call = buildDiscardCall(id, current.isVideo, false, null)
            }
        }
        call?.let { sendDiscardCall(it) }
    }

    /**
     * Records the id as discarded and clears it if it is the current call. It then shows the given
     * state, or releases everything when state is null.
     */
    internal fun buildDiscardCall(
        callId: Int,
        isVideo: Boolean,
        disconnected: Boolean,
        state: CallUiState?
    ): TdApi.DiscardCall {
        discardedCallIds.add(callId)
        if (this.callId == callId) {
            this.callId = null
        }

        if (state != null) {
            setCallState(state)
        } else {
            releaseResources()
        }

        return TdApi.DiscardCall(callId, disconnected, "", 0, isVideo, 0L)
    }


    /**
     * Cancels the previous connection job first, so only one DelayedCallReset runs per
     * controller. Renderers and the video flag reset on every state change.
     */
    fun setCallState(state: CallUiState) {
        connectionJob?.cancel()

        localRenderer = null
        remoteRenderer = null
        videoActive = false
        stateFlow.value = state

        connectionJob = scope.launch { DelayedCallReset(this@CallController, state)(this) }
    }


    fun startOutgoingCall(userId: Long, isVideo: Boolean) {
        val job = CreateCallJob(this, userId, isVideo)
        synchronized(lock) {
            // Allows one call at a time. Any non-null state, Ended included, blocks a new call
            // until releaseResources clears it, as does a creation still on its way (hung up, it is discarded once it has its id).
            if (callId != null || stateFlow.value != null || outgoingCallPending) return

            outgoingCallPending = true
            creation = job

            val initialState = CallUiState(
                phase = CallState.Calling,
                userId = userId,
                isVideo = isVideo,
                status = "Calling…"
            )

            stateFlow.value = initialState
        }

        scope.launch { job(this) }
    }

    fun acceptCall() {
        var id: Int
        var state: CallUiState

        synchronized(lock) {
            val current = stateFlow.value ?: return
            if (current.phase != CallState.Incoming) return
            // Accepting needs both the Incoming phase and a known call id.
            id = callId ?: return
            state = current
        }

        // The accept and its failure (Ended, then a discard) run in AcceptCallCoroutine.
        scope.launch { AcceptCallCoroutine(id, this@CallController, state)() }
    }


    fun toggleMute() {
        var muted: Boolean
        synchronized(lock) {
            val current = stateFlow.value ?: return
            if (current.phase != CallState.Connected) return

            // The new value is computed under the lock; the engine is told after the lock is
            // released.
            muted = !current.muted
            updateUiState { copy(muted = muted) }
        }

        (engine as GroupCallEngine).nativeInstance?.setMuteMicrophone(muted)
    }

    /** Switches the camera of a connected video call on or off. */
    fun toggleCamera() {
        var on: Boolean
        synchronized(lock) {
            val current = stateFlow.value ?: return
            if (current.phase != CallState.Connected || !current.isVideo) return
            on = !current.videoEnabled
            updateUiState { copy(videoEnabled = on) }
        }
        (engine as GroupCallEngine).nativeInstance?.setVideoState(if (on) 2 else 0)
    }

    private fun updateUiState(transform: CallUiState.() -> CallUiState) {
        val current = stateFlow.value ?: return
        stateFlow.value = current.transform()
    }

    /**
     * TDLib's UpdateCall: an incoming call rings while no other is shown (an ended one gives way), the shown call connects
     * (and the engine starts) once ready, and ends when discarded. Discarded ids are ignored.
     */
    fun onCallUpdate(call: TdApi.Call) {
        synchronized(lock) {
            if (call.id in discardedCallIds) return
            val current = stateFlow.value
            // TDLib may tell of an outgoing call before CreateCall answers; the id is adopted as
            // CreateCallJob would adopt it.
            if (call.isOutgoing && callId == null && outgoingCallPending && current?.userId == call.userId) callId = call.id
            when (val callState = call.state) {
                is TdApi.CallStatePending -> if (!call.isOutgoing && callId == null && (current == null || current.phase == CallState.Ended)) {
                    callId = call.id
                    stateFlow.value = CallUiState(CallState.Incoming, call.userId, call.isVideo, "Incoming call")
                }
                is TdApi.CallStateReady -> if (callId == call.id && current != null) {
                    stateFlow.value = current.copy(phase = CallState.Connected, status = null)
                    (engine as GroupCallEngine).startCall(
                        CallStart(
                            call.isOutgoing, callState.protocol.libraryVersions.firstOrNull() ?: "",
                            callState.servers, callState.config, callState.customParameters,
                            callState.protocol.maxLayer, callState.allowP2p, callState.encryptionKey, call.isVideo,
                            remoteRenderer, localRenderer, CallEventHandler(this, call, 0), CallEventHandler(this, call, 1),
                        ),
                    )
                }
                is TdApi.CallStateDiscarded -> if (callId == call.id) {
                    discardedCallIds += call.id
                    callId = null
                    scope.launch { (engine as GroupCallEngine).releaseInstance() }
                    setCallState(CallUiState(CallState.Ended, call.userId, call.isVideo, "Call ended"))
                }
                else -> Unit
            }
        }
    }

    fun sendDiscardCall(call: TdApi.DiscardCall) {
        scope.launch { discardCallJob(call) }
    }

    companion object {
        /** The call library versions offered in CreateCall and AcceptCall. */
        val supportedVersions = arrayOf(
            "2.7.7",
            "5.0.0",
            "7.0.0",
            "8.0.0",
            "9.0.0",
            "12.0.0",
            "13.0.0",
        )
    }
}
