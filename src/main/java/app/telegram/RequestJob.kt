/*
 * Sends a TDLib request through the repository's client; a missing client or a null reply both
 * become a 400 error.
 */
package app.telegram

import org.drinkless.tdlib.TdApi

internal class RequestJob(
    private val manager: TelegramRepository
) {
    suspend operator fun invoke(function: org.drinkless.tdlib.TdApi.Function<*>): org.drinkless.tdlib.TdApi.Object {
        val client = manager.client ?: return TdApi.Error(400, "telegram_not_started")
        return client.sendAwait(function) ?: TdApi.Error(400, "telegram_not_started")
    }
}
