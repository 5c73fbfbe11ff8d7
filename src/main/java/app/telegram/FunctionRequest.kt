/*
 * Sends a TDLib function through the repository client; a null client or reply yields error 400.
 */
package app.telegram

import org.drinkless.tdlib.TdApi

internal class FunctionRequest(private val repository: TelegramRepository) {
    suspend operator fun invoke(function: TdApi.Function<*>): TdApi.Object =
        repository.client?.sendAwait(function) ?: TdApi.Error(400, "telegram_not_started")
}
