// Stand-ins for the minified Play services task internals that ImageAnalysisTask's frame hand-off
// names: a task (m_2) that completes once and then runs its queued listeners (b; p runs them once
// it is complete), a queued listener (k_2), a completion callback (c_2) and the main thread's
// executor (i.a). The real ones are package-private.
package w3

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class m_2 {
    private var complete = false
    private var result: Any? = null
    private var failure: Exception? = null

    /** The listeners waiting for the task. */
    @JvmField
    val b = Listeners()

    /** True once the task has succeeded. */
    @Synchronized
    fun i(): Boolean = complete && failure == null

    /** The task's result. */
    @Synchronized
    fun g(): Any? = result

    @Synchronized
    fun failure(): Exception? = failure

    fun succeed(value: Any?) {
        synchronized(this) {
            check(!complete) { "Task is already complete" }
            complete = true
            result = value
        }
        p()
    }

    fun fail(error: Exception) {
        synchronized(this) {
            check(!complete) { "Task is already complete" }
            complete = true
            failure = error
        }
        p()
    }

    /** Runs the listeners queued so far, once the task is complete. */
    fun p() {
        if (synchronized(this) { complete }) b.flush(this)
    }

    /** Hands the result to [listener] on [executor] once the task has succeeded. */
    fun c(executor: Executor, listener: (Any?) -> Unit) {
        b.r(k_2(executor, object : c_2 {
            override fun a(task: m_2) {
                if (task.i()) listener(task.g())
            }
        }))
        p()
    }

    class Listeners {
        private val queue = ArrayDeque<k_2>()

        fun r(listener: k_2) {
            synchronized(queue) { queue.addLast(listener) }
        }

        fun flush(task: m_2) {
            while (true) {
                val next = synchronized(queue) { queue.removeFirstOrNull() } ?: return
                next.run(task)
            }
        }
    }
}

/** A listener of a finished task, run on [executor]. */
class k_2 private constructor(private val executor: Executor, private val action: (m_2) -> Unit) {
    /** Completes [target] with what [continuation] makes of the finished task, or with its failure. */
    constructor(executor: Executor, continuation: (m_2) -> Any?, target: m_2) : this(executor, { done: m_2 ->
        val failure = done.failure()
        if (failure != null) {
            target.fail(failure)
        } else {
            try {
                target.succeed(continuation(done))
            } catch (e: Exception) {
                target.fail(e)
            }
        }
    })

    constructor(executor: Executor, listener: c_2) : this(executor, { done: m_2 -> listener.a(done) })

    fun run(task: m_2) = executor.execute { action(task) }
}

interface c_2 {
    fun a(task: m_2)
}

object i {
    /** The main thread. */
    @JvmField
    val a: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
