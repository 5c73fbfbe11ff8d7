package app.chat2

import androidx.compose.runtime.MutableState
import app.telegram.TelegramChannelGateway
import chat.model.ChatMessage2

class RefreshChatState(val gateway: TelegramChannelGateway, val chatId: Long, val messageState: MutableState<List<ChatMessage2>>, val groupRowState: MutableState<String>, val messageIdState: MutableState<Boolean>) {
  suspend operator fun invoke() {
    // This class only holds the arguments, so loadChannel can run later as a suspend call.
    loadChannel(gateway, chatId, messageState, groupRowState, messageIdState)
  }
}
