// Stand-in for z4.c_2, the minified ML Kit detector base (MobileVisionBase) that ImageAnalysisTask's
// frame hand-off runs: here over the QR [scanner] (v4.a_2, ZXing). L = closed, M runs a detection
// as a task, O = the thread it runs on (the caller's: frames come on the analysis thread), N = the
// cancellation of its detections.
package z4

import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class c_2(@JvmField val scanner: v4.a_2) {
    @JvmField val L = AtomicBoolean(false)
    @JvmField val M = Detections()
    @JvmField val O = Executor { it.run() }
    @JvmField val N = Cancellation()

    class Detections {
        /** Runs [work] on [executor] as a task, unless [token] is cancelled first. */
        fun a(executor: Executor, work: Callable<*>, token: w2.j_2): w3.m_2 {
            val task = w3.m_2()
            executor.execute {
                if (token.cancelled) {
                    task.fail(CancellationException())
                } else {
                    try {
                        task.succeed(work.call())
                    } catch (e: Exception) {
                        task.fail(e)
                    }
                }
            }
            return task
        }
    }

    class Cancellation {
        @JvmField val M = w2.j_2()
    }
}
