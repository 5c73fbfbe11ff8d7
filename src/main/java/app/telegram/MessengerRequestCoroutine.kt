package app.telegram

import org.drinkless.tdlib.TdApi

/** The requests of [TelegramMessenger], sent through the repository's client (see [SendTdFunction]). */
class MessengerRequestCoroutine(private val repository: TelegramRepository) : SendTdFunction {
    override suspend fun invoke(function: TdApi.Function<*>): TdApi.Object = SendTdFunction(repository, function)
}
