/*
 * Builds one Telegram component per index, wiring each to the owning repository's scope and a
 * request adapter over its client. Indexes 0 to 11 pick fixed types, and any other index yields a
 * MessageEditor. Each invoke creates a fresh instance, so a caller that needs one shared object
 * must keep what it returns.
 */
package app.telegram

import common.RepositoryCoroutines
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.plus

class ComponentFactory(private val owner: TelegramRepository, private val index: Int) : () -> Any {
    override fun invoke(): Any = when (index) {
        0 -> NativeCallEngine(owner.appContext)
        1 -> TdChatHelper(SendFunctionJob(owner)::invoke)
        // A serial view of IO, so the chat screen's jobs reach the queue's lock in the order they were enqueued.
        2 -> ChatLoader(owner.scope + Dispatchers.IO.limitedParallelism(1), ClientRequestJob(owner)::invoke)
        3 -> ChatTypeResolver(owner.scope, FunctionRequest(owner)::invoke)
        4 -> SecretChatManager(owner.scope, SendRequestRetryCoroutine(owner)::invoke, ReceiverFunctionAdapter(owner)::invoke)
        5 -> CallbackRequest(owner.scope, SendTdFunction2(owner)::invoke, RepositoryCoroutines(owner, 2))
        6 -> TelegramChannelGateway(SendTdFunctionRetry(owner)::invoke)
        // The name lambda uses SenderNameResolver kind 1, whose result falls back to "Someone"
        // instead of null, so the String cast does not meet a null.
        7 -> GroupCallManager(owner.scope, RequestJob(owner), owner.databaseHolder.value) { SenderNameResolver(owner, 1)(it) as String }
        8 -> CallController(owner.scope, RequestHandler(owner)::invoke, owner.databaseHolder.value, SenderNameResolver(owner, 0))
        9 -> TelegramMessenger(owner.scope, owner::groupRows, MessengerRequestCoroutine(owner), owner::myUserId)
        10 -> TelegramSearch(owner.scope, SendRequestCoroutine(owner)::invoke)
        11 -> ChatRepository(owner.scope, RequestCoroutine(owner)::invoke)
        else -> MessageEditor(EditorRequestCoroutine(owner)::invoke, owner::myUserId)
    }
}
