package app.telegram

import org.drinkless.tdlib.TdApi

/**
 * A missing client and a null reply both become the same 400 telegram_not_started error.
 */
private suspend fun TelegramRepository.sendFunctionJob(function: TdApi.Function<*>): TdApi.Object =
    client?.sendAwait(function) ?: TdApi.Error(400, "telegram_not_started")

/** [sendFunctionJob] as [ComponentFactory] hands it to the chat helper (kind 1). */
class SendFunctionJob(private val owner: TelegramRepository) {
    suspend operator fun invoke(function: TdApi.Function<*>): TdApi.Object = owner.sendFunctionJob(function)
}
