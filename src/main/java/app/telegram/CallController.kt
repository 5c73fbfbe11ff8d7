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
    private val scope: CoroutineScope,
    val requestHandler: SendTdFunctionChecked,
    private val engine: CallEngine,
    private val nameResolver: SenderNameResolver,
) {
    private val lock = Any()

    private val stateFlow = MutableStateFlow<CallUiState?>(null)
    val state: StateFlow<CallUiState?> = stateFlow.asStateFlow()

    private var callId: Int? = null
    /**
     * Ids are only ever added, in buildDiscardCall; nothing in this class removes them.
     */
    private val discardedCallIds = HashSet<Int>()
    private var outgoingCallPending = false
    /**
     * Set when hang-up happens before the outgoing call has an id, so that the pending creation
     * can be discarded later.
     */
    private var discardPending = false

    private var connectionJob: JobHandle? = null

    var localRenderer: SurfaceViewRenderer? = null
        private set
    var remoteRenderer: SurfaceViewRenderer? = null
        private set
    var videoActive: Boolean = false
        private set

    fun getDisplayName(userId: Long): String = nameResolver.invoke(userId)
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
    private fun buildDiscardCall(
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
     * Cancels the previous connection job first, so only one AcceptCallCoroutine runs per
     * controller. Renderers and the video flag reset on every state change.
     */
    fun setCallState(state: CallUiState) {
        connectionJob?.cancel()

        localRenderer = null
        remoteRenderer = null
        videoActive = false
        stateFlow.value = state

        connectionJob = scope.launch { AcceptCallCoroutine(this@CallController, state) }
    }


    fun startOutgoingCall(userId: Long, isVideo: Boolean) {
        synchronized(lock) {
            // Allows one call at a time. Any non-null state, Ended included, blocks a new call
            // until releaseResources clears it.
            if (callId != null || stateFlow.value != null) return

            outgoingCallPending = true

            val initialState = CallUiState(
                phase = CallState.Calling,
                userId = userId,
                isVideo = isVideo,
                statusText = "Calling…"
            )

            stateFlow.value = initialState
        }

        scope.launch { CreateCallJob(this@CallController, userId, isVideo) }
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

        scope.launch {
            try {
                requestHandler.invoke(
                    TdApi.AcceptCall(
                        id,
                        buildUserProtocolWithData(
                            state.isVideo,
                            listOf(TdApi.CallProtocolDataSctp("1", 65536, 65536))
                        ),
                    )
                )
            } catch (error: Throwable) {
                // buildDiscardCall is passed a null state, so it releases resources and this
                // status text is cleared right after being set.
                updateUiState { copy(statusText = "Failed to accept: ${error.message}") }
                requestHandler.invoke(buildDiscardCall(id, state.isVideo, false, null))
            }
        }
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

    private fun updateUiState(transform: CallUiState.() -> CallUiState) {
        val current = stateFlow.value ?: return
        stateFlow.value = current.transform()
    }

    fun sendDiscardCall(call: TdApi.DiscardCall) {
        scope.launch { DiscardCallJob(this@CallController, call) }
    }
}
