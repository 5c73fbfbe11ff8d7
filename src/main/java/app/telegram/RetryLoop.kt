/*
 * Every 3 seconds, starting after one delay, reloads the active group call's speakers; returns
 * once no call is active.
 */
package app.telegram

import kotlinx.coroutines.delay

internal class RetryLoop(private val owner: GroupCallManager) {
    suspend operator fun invoke() {
        delay(3000L)
        while (true) {
            val callId = synchronized(owner.lock) { owner.activeCallId } ?: return
            owner.loadGroupCallSpeakers(callId)
            delay(3000L)
        }
    }
}
