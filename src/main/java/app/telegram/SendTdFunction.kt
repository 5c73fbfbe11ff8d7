package app.telegram

import org.drinkless.tdlib.TdApi

suspend fun SendTdFunction(repository: TelegramRepository, function: TdApi.Function<*>): TdApi.Object {
    // A missing client and a null reply both map to the same 400 error.
    val client = repository.client ?: return TdApi.Error(400, "telegram_not_started")

    return (client.sendAwait(function)
        ?: TdApi.Error(400, "telegram_not_started"))
}

/** A TDLib request function: sends a query and answers TDLib's reply or an error. */
typealias SendTdFunction = suspend (TdApi.Function<*>) -> TdApi.Object
