package app.telegram

import org.drinkless.tdlib.TdApi

/** Sends [function] through the TDLib client, answering an error when there is no client or no answer. */
internal suspend fun TelegramRepository.sendTdFunctionRetry(function: TdApi.Function<*>): TdApi.Object {
    val tdClient = client ?: return TdApi.Error(400, "telegram_not_started")
    // The two failure cases share one error, so the reason cannot be told from the result.
    return tdClient.sendAwait(function) ?: TdApi.Error(400, "telegram_not_started")
}

/** How [TelegramChannelGateway] sends a TDLib function: the answer, a TDLib error included. */
typealias SendTdFunctionRetry = suspend (TdApi.Function<*>) -> TdApi.Object

/** [sendTdFunctionRetry] of [owner], as [ComponentFactory] hands it to the channel gateway (kind 6). */
fun SendTdFunctionRetry(owner: TelegramRepository): SendTdFunctionRetry = { owner.sendTdFunctionRetry(it) }
