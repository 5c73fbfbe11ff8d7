package app.telegram

import org.drinkless.tdlib.TdApi

/**
 * Never returns null: a missing client or a null reply yields a 400 telegram_not_started error.
 */
suspend fun TelegramRepository.sendIfStartedJob(function: TdApi.Function<*>): TdApi.Object =
    (client ?: return TdApi.Error(400, "telegram_not_started"))
        .sendAwait(function)
        ?: TdApi.Error(400, "telegram_not_started")
