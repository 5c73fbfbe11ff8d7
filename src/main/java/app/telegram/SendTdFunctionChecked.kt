package app.telegram

import org.drinkless.tdlib.TdApi

/** Sends [function] through the TDLib client, answering an error when there is no client or no answer. */
internal suspend fun TelegramRepository.sendTdFunctionChecked(function: TdApi.Function<*>): TdApi.Object {
    val tdClient = client ?: return TdApi.Error(400, "telegram_not_started")
    // A missing client and a null answer give the same error, so callers cannot tell them apart.
    return tdClient.sendAwait(function) ?: TdApi.Error(400, "telegram_not_started")
}

/** How [CallController] sends its requests: a function answered with the result or an error. */
typealias SendTdFunctionChecked = suspend (TdApi.Function<*>) -> TdApi.Object

/** [sendTdFunctionChecked] as [ComponentFactory] hands it to the 1:1 calls (kind 8). */
class RequestHandler(private val owner: TelegramRepository) {
    suspend operator fun invoke(function: TdApi.Function<*>): TdApi.Object = owner.sendTdFunctionChecked(function)
}
