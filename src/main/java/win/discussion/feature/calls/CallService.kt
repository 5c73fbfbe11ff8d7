package win.discussion.feature.calls

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import app.calls.ui.Call
import app.calls.ui.CallBinder
import app.calls.ui.CallNotifications
import app.calls.ui.observeCallState
import app.calls.ui.startCall
import app.contacts.DwGraph
import app.contacts.Ring
import app.contacts.RingFrame
import app.rtc.signaling.CallParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Owns the one own-server call of the process while it runs, in the foreground: an outgoing call
 * ([ACTION_START_OUTGOING], to PEER_NAME) or an incoming one the user accepted ([ACTION_JOIN_INCOMING],
 * CALL_ID). The in-call screen binds it ([CallBinder]) and drives [controller].
 */
class CallService : Service() {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The running call, null before a start intent. */
    var controller: Call? = null

    /** Set once the call has ended and the service is about to stop. */
    var destroyed = false

    var wakeLock: PowerManager.WakeLock? = null

    override fun onBind(intent: Intent?): IBinder = CallBinder(this)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        // A call that has ended no longer holds the service: a start while it is stopping runs the new call.
        if ((controller != null && !destroyed) || (action != ACTION_JOIN_INCOMING && action != ACTION_START_OUTGOING)) return START_NOT_STICKY
        destroyed = false
        val peer = intent.getStringExtra(EXTRA_PEER_NAME) ?: "someone"
        val video = intent.getBooleanExtra(EXTRA_VIDEO, false)
        startForeground(4101, CallNotifications.build(this, peer, video, "Connecting…"))
        val role = if (action == ACTION_JOIN_INCOMING) CallParams.CALLEE else CallParams.CALLER
        val call = Call(
            this, scope, role, peer, video, intent.getStringExtra(EXTRA_BASE_URL) ?: "",
            intent.getStringExtra(EXTRA_SESSION_TOKEN), intent.getStringExtra(EXTRA_CALL_ID),
        )
        controller = call
        scope.launch { observeCallState(call, this@CallService) }
        call.job = scope.launch { startCall(call) }
        return START_NOT_STICKY
    }

    fun releaseWakeLock() {
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = null
    }

    override fun onDestroy() {
        controller?.release()
        releaseWakeLock()
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ACTION_JOIN_INCOMING = "win.discussion.feature.calls.action.JOIN_INCOMING"
        const val ACTION_START_OUTGOING = "win.discussion.feature.calls.action.START_OUTGOING"
        const val EXTRA_CALL_ID = "win.discussion.feature.calls.extra.CALL_ID"
        const val EXTRA_PEER_NAME = "win.discussion.feature.calls.extra.PEER_NAME"
        const val EXTRA_VIDEO = "win.discussion.feature.calls.extra.VIDEO"
        const val EXTRA_BASE_URL = "win.discussion.feature.calls.extra.BASE_URL"
        const val EXTRA_SESSION_TOKEN = "win.discussion.feature.calls.extra.SESSION_TOKEN"

        /**
         * Rings for [ring]: the full-screen notification that opens IncomingCallActivity, under the
         * tag and id (from the call id) that the incoming screen cancels.
         */
        fun ring(context: Context, ring: Ring, baseUrl: String, token: String?) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification = CallNotifications.incoming(context, ring.callId, ring.from, ring.video, baseUrl, token)
            manager.notify("dw-push", Math.floorMod(ring.callId.hashCode(), 1000000) + 1000000, notification)
        }

        /** Rings for each call that the hub's inbox socket announces. */
        suspend fun watchRings(graph: DwGraph) {
            graph.contactChanges.collect { if (it is RingFrame) ring(graph.context, it.ring, graph.baseUrl.value, graph.sessionStore.getToken()) }
        }
    }
}
