/*
 * Turns each CallUiState the call emits into effects on CallService: a refreshed notification, a
 * partial wake lock while ACTIVE, and a single shutdown on ENDED. service.destroyed is state
 * shared with stopServiceAfterDelay: it blocks later notifications, marks ENDED as handled, and is
 * checked again before stopSelf.
 */
package app.calls.ui

import android.app.NotificationManager
import android.content.Context
import android.os.PowerManager
import app.rtc.signaling.CallStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import win.discussion.feature.calls.CallService

/**
 * Reacts to call state changes:
 * - updates the notification text for the current phase
 * - holds a wake lock while the call is active
 * - stops the service shortly after the call has ended
 */
class CallEffectHandler(private val service: CallService) :
    FlowCollector<CallUiState> {

    override suspend fun emit(value: CallUiState) {
        val ui = value
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // EXCHANGING shows the same text as CONNECTING.
        val text = when (ui.phase) {
            CallStatus.CALLING -> "Calling…"
            CallStatus.EXCHANGING -> "Connecting…"
            CallStatus.CONNECTING -> "Connecting…"
            CallStatus.ACTIVE -> "In call"
            CallStatus.ENDED -> "Call ended"
        }
        // The first ENDED still posts "Call ended", because destroyed is set only further down.
        if (!service.destroyed) {
            val notification = CallNotifications.build(service, ui.peer, ui.video, text)
            // The fixed id replaces the earlier notification instead of adding another.
            manager.notify(4101, notification)
        }

        when (ui.phase) {
            CallStatus.ACTIVE -> {
                // A lock is created only when none is held, so repeated ACTIVE emissions don't
                // stack locks.
                if (service.wakeLock == null || service.wakeLock?.isHeld != true) {
                    val powerManager =
                        service.getSystemService(Context.POWER_SERVICE) as PowerManager
                    val wakeLock =
                        powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "dw:call")
                    // Not reference counted, so one releaseWakeLock frees it whatever the number
                    // of acquires; the two-hour timeout caps it if it is never released.
                    wakeLock.setReferenceCounted(false)
                    wakeLock.acquire(2 * 60 * 60 * 1000L)
                    service.wakeLock = wakeLock
                }
            }

            else -> service.releaseWakeLock()
        }
        // Setting destroyed first means a repeated ENDED emission launches no second stop.
        if (ui.phase == CallStatus.ENDED && !service.destroyed) {
            service.destroyed = true
            service.releaseWakeLock()
            service.scope.launch {
                stopServiceAfterDelay(service)
            }
        }
    }
}
