/*
 * Sends plain text to a chat via the secret-chat manager and reports the outcome: a Message reply
 * opens the ready chat, a TDLib error shows "td_" plus its code, and a thrown call or any other
 * reply shows "network".
 */
package app.telegram

import org.drinkless.tdlib.TdApi

class SendTextMessageJob(private val manager: SecretChatManager, private val chatId: Long, private val text: String) {

    suspend fun run() {
        val response = try {
            manager.client(
                TdApi.SendMessage(
                    chatId,
                    null,
                    null,
                    TdApi.MessageSendOptions(),
                    null,
                    TdApi.InputMessageText(TdApi.FormattedText(text, emptyArray()), null, false),
                ),
            )
        } catch (exception: Throwable) {
            // A thrown call becomes null so it falls to the "network" branch below.
            null
        }
        // An answer that finds another secret chat current (a log-out, and the next account's own chat) is dropped.
        if (manager.state.value?.chatId != chatId) return
        when (response) {
            is TdApi.Message -> manager.openReadyChat()
            is TdApi.Error -> manager.showError(SecretChatManager.errorText("td_" + response.code))
            else -> manager.showError(SecretChatManager.errorText("network"))
        }
    }
}
