@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher

/**
 * The launcher rule's effect dispatcher (LaunchedEffect, rememberCoroutineScope): unconfined on the
 * main thread, as Compose's default test dispatcher is, but an effect that resumes on another
 * thread (an IO worker, TDLib's thread) goes back to the main looper, as it does on a device;
 * the default would run it, and the frame it causes, on that thread.
 */
class MainThreadDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()

    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()

    /** Runs [block] once, on the main thread: from the scheduler's loop or, sent from another thread, the main looper. */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        val once = AtomicBoolean()
        val run = Runnable { if (once.compareAndSet(false, true)) block.run() }
        scheduler.registerEvent(this, 0, run, context) { once.get() }
        if (isDispatchNeeded(context)) Handler(Looper.getMainLooper()).post(run)
    }
}
