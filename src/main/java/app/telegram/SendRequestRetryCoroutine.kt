/*
 * Same forwarding as SendRequestCoroutine: with no client, answers TDLib error 400
 * "telegram_not_started".
 */
package app.telegram

import org.drinkless.tdlib.TdApi

internal class SendRequestRetryCoroutine(private val repository: TelegramRepository) {

  suspend operator fun invoke(function: TdApi.Function<*>): TdApi.Object {
    return repository.client?.sendAwait(function) ?: TdApi.Error(400, "telegram_not_started")
  }
}
