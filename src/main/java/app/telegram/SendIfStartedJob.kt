package app.telegram

import org.drinkless.tdlib.TdApi

/** A request sender as [MessageEditor] takes it, e.g. a reference to [sendIfStartedJob]. */
typealias SendIfStartedJob = suspend (TdApi.Function<*>) -> TdApi.Object

/**
 * Never returns null: a missing client or a null reply yields a 400 telegram_not_started error.
 */
suspend fun TelegramRepository.sendIfStartedJob(function: TdApi.Function<*>): TdApi.Object =
    client?.sendAwait(function) ?: TdApi.Error(400, "telegram_not_started")

/** [sendIfStartedJob] as [ComponentFactory] hands it to the message editor. */
class EditorRequestCoroutine(private val owner: TelegramRepository) {
    suspend operator fun invoke(function: TdApi.Function<*>): TdApi.Object = owner.sendIfStartedJob(function)
}
