package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.TelegramChannelGateway

class RefreshChatState(val gateway: TelegramChannelGateway, val chatId: Long, val messageState: MutableState<*>, val groupRowState: MutableState<*>, val messageIdState: MutableState<*>) {
  suspend operator fun invoke() {
    // This class only holds the arguments, so validateSuccess can run later as a suspend call.
    validateSuccess(gateway, chatId, messageState, groupRowState, messageIdState)
  }
}
