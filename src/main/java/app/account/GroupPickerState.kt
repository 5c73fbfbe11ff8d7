package app.account

import androidx.compose.runtime.mutableStateOf
import app.telegram.TelegramGroupCallUi
import chat.model.ChatMessage2

/**
 * The group-call flow of the shell: each [startGroupCall] bumps [pickCount], which opens the
 * group picker; the picked group's chat id goes into [selectedGroup], which shows its call.
 */
class GroupPickerState {
    @JvmField
    val pickCount = mutableStateOf(0)

    @JvmField
    val selectedGroup = mutableStateOf<Long?>(null)

    /** The message the chat screen's menu chose to forward, until the forward dialog takes it. */
    @JvmField
    val forwarding = mutableStateOf<ChatMessage2?>(null)

    fun forward(message: ChatMessage2) {
        forwarding.value = message
    }

    fun startGroupCall() {
        pickCount.value++
    }

    /**
     * Follows the selected group's call (from [StateObserver]): once the call state is cleared
     * (left, ended or failed, after its last status was shown), the call screen closes.
     */
    internal fun update(call: TelegramGroupCallUi?) {
        if (call == null) selectedGroup.value = null
    }
}
