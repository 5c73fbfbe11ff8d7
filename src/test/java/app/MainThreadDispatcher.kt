@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher

/**
 * The launcher rule's effect dispatcher (LaunchedEffect, rememberCoroutineScope): as the main
 * dispatcher of a device, every resumption goes back to the main thread, after the current frame,
 * and its state changes are sent on. Compose's default test dispatcher would run an effect that
 * resumes on an IO worker or TDLib's thread, and the frame it causes, on that thread.
 */
class MainThreadDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()

    /** Runs [block] once, on the main thread: from the test clock's scheduler or the main looper, whichever comes first. */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        val once = AtomicBoolean()
        val run = Runnable {
            if (once.compareAndSet(false, true)) {
                block.run()
                Snapshot.sendApplyNotifications()
            }
        }
        scheduler.registerEvent(this, 0, run, context) { once.get() }
        Handler(Looper.getMainLooper()).post(run)
    }
}
