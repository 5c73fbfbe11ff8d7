package app.telegram

import org.drinkless.tdlib.TdApi

/** Sends [function] through the TDLib client, answering an error when there is no client or no answer. */
internal suspend fun TelegramRepository.sendTdFunction2(function: TdApi.Function<*>): TdApi.Object {
    val tdClient = client ?: return TdApi.Error(400, "telegram_not_started")
    // Both failures give the same code and message, so callers cannot tell them apart.
    return tdClient.sendAwait(function) ?: TdApi.Error(400, "telegram_not_started")
}

/** [sendTdFunction2] as [ComponentFactory] hands it to the bot screen's view model (kind 5). */
class SendTdFunction2(private val owner: TelegramRepository) {
    suspend operator fun invoke(function: TdApi.Function<*>): TdApi.Object = owner.sendTdFunction2(function)
}
