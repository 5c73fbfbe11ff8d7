package app.push2

import base.TokenStore
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Where a push token comes from. The push service (FCM) can't run here: [PushRegistrar] stands in
 * for it with a token made on this machine.
 */
interface PushTokenSource {
    fun fetchToken(): String?
}

/**
 * Push registration. Callers take a ticket from [generation] and queue a [RegisterTask] on
 * [executor]; a task whose ticket is no longer the newest does nothing, so only the last one
 * queued asks for a token and saves it into [store].
 */
class PushRegistrar : PushTokenSource {
    val generation = AtomicInteger()
    val executor: Executor = Executors.newSingleThreadExecutor()

    /** The token the last current task got; null while the push service has given none. */
    @Volatile
    var token: String? = null

    /** Where the app keeps the token (the Application sets it); null keeps it nowhere. */
    @Volatile
    var store: TokenStore? = null

    /** The token this stand-in issues: 32 random bytes, made once per process. */
    private val issued: String by lazy {
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }

    override fun fetchToken(): String? = issued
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
        val got = token ?: source.fetchToken() ?: return
        registrar.token = got
        registrar.store?.saveToken(got)
    }
}

/** The task queued when the app goes to background; the same registration as [RegisterTask]. */
typealias RegistrarTask = RegisterTask
