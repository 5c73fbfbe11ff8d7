package app.push2

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** Where a push token comes from. The push service (FCM) can't run here: [PushRegistrar] hands out none. */
interface PushTokenSource {
    fun fetchToken(): String?
}

/**
 * Push registration. Callers take a ticket from [generation] and queue a [RegisterTask] on
 * [executor]; a task whose ticket is no longer the newest does nothing, so only the last one
 * queued asks for a token.
 */
class PushRegistrar : PushTokenSource {
    val generation = AtomicInteger()
    val executor: Executor = Executors.newSingleThreadExecutor()

    /** The token the last current task got; null while the push service has given none. */
    @Volatile
    var token: String? = null

    override fun fetchToken(): String? = null
}

val pushRegistrar = PushRegistrar()

class RegisterTask(
    private val registrar: PushRegistrar,
    private val source: PushTokenSource,
    private val ticket: Int,
    private val token: String?,
) : Runnable {
    override fun run() {
        if (ticket != registrar.generation.get()) return
        registrar.token = token ?: source.fetchToken()
    }
}

/** The task queued when the app goes to background; the same registration as [RegisterTask]. */
typealias RegistrarTask = RegisterTask
