/*
 * Sends a TDLib function through the repository's client and suspends for the reply. Without a
 * client, or with a null reply, it returns Error 400 "telegram_not_started" instead of throwing.
 */
package app.telegram

import org.drinkless.tdlib.TdApi

// ── Request plumbing ────────────────────────────────────────────────────

internal class RequestCoroutine(private val tdClient: TelegramRepository) {
    suspend operator fun invoke(function: TdApi.Function<*>): TdApi.Object =
        tdClient.client?.sendAwait(function)
            ?: TdApi.Error(400, "telegram_not_started")
}
