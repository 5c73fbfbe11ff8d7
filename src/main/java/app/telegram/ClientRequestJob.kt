/*
 * Sends a TDLib function through the repository's client; a missing client or a null reply yields
 * TdApi.Error 400 "telegram_not_started".
 */
package app.telegram

import org.drinkless.tdlib.TdApi

class ClientRequestJob(private val tdClient: TelegramRepository) {
    suspend operator fun invoke(function: TdApi.Function<*>): TdApi.Object {
        val client = tdClient.client ?: return TdApi.Error(400, "telegram_not_started")
        return client.sendAwait(function) ?: TdApi.Error(400, "telegram_not_started")
    }
}
