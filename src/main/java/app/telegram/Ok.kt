/*
 * ChatResult that carries a chat id together with one message.
 */
package app.telegram

import org.drinkless.tdlib.TdApi

data class Ok(
    val chatId: Long,
    val message: TdApi.Message
) : ChatResult
