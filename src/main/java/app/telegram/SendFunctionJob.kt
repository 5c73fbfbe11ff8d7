package app.telegram

import org.drinkless.tdlib.TdApi

/**
 * A missing client and a null reply both become the same 400 telegram_not_started error.
 */
private suspend fun TelegramRepository.sendFunctionJob(function: TdApi.Function<*>): TdApi.Object =
    client?.sendAwait(function) ?: TdApi.Error(400, "telegram_not_started")
