/*
 * Handles three kinds of composer input for a ChatViewModel, picked by timeMillis, with each mode
 * casting arg to the type it expects. Each mode first writes an error or loading state
 * synchronously, then starts the matching job on viewModel.scope only when the input passes its
 * checks. Text and button input are ignored unless the current state is a BotOpenedState, and that
 * state is handed to the job as a snapshot.
 */
package app.chat2

import app.telegram.BotOpenedState
import app.telegram.CallbackAnswerHandler
import app.telegram.ChatViewModel
import app.telegram.CheckBotAccessJob
import app.telegram.LoadingState
import app.telegram.RefusedState
import app.telegram.ResolveBotJob
import app.telegram.TelegramBotButton
import java.util.Base64
import kotlinx.coroutines.launch

// timeMillis 0 sends typed text, 1 presses a bot button, any other value opens a bot by @username.
class ComposerInputHandler(
    val viewModel: ChatViewModel, val timeMillis: Int,
) : Function1<Any?, Unit> {

    override fun invoke(arg: Any?) {
        when (this.timeMillis) {
            0 -> {
                val text = arg as String
                val state: BotOpenedState? = viewModel.state.value as? BotOpenedState
                if (state != null) {
                    // Blank text is rejected before length is checked; exactly 4096 characters
                    // passes, while 4097 gives "too_long".
                    val failure: String? = if (text.isBlank()) {
                        "empty"
                    } else if (text.length > 4096) {
                        "too_long"
                    } else {
                        null
                    }
                    if (failure != null) {
                        viewModel.state.value = state.copy(error = ChatViewModel.errorText(failure))
                    } else {
                        viewModel.scope.launch(block = CheckBotAccessJob(viewModel, state, text))
                    }
                }
            }
            1 -> {
                val button = arg as TelegramBotButton
                val state2: BotOpenedState? = viewModel.state.value as? BotOpenedState
                if (state2 != null) {
                    val data: String? = button.data
                    // A button with no data gets an error, and any earlier callbackAnswer is
                    // cleared.
                    if (data == null) {
                        viewModel.state.value = state2.copy(error = "That button type doesn't work here.", callbackAnswer = null)
                    } else {
                        // Data that is not valid Base64 makes the decoder throw; runCatching turns
                        // that into null, so the user sees an error instead of a crash.
                        val rawPayloadBytes: ByteArray? = runCatching { Base64.getDecoder().decode(data) }.getOrNull()
                        if (rawPayloadBytes == null) {
                            viewModel.state.value = state2.copy(error = "That button didn't carry a usable payload.")
                        } else {
                            viewModel.scope.launch(block = CallbackAnswerHandler(viewModel, state2, rawPayloadBytes))
                        }
                    }
                }
            }
            else -> {
                val input = arg as String
                // Trims first, then strips one leading @: "  @mybot " becomes "mybot", and "@"
                // alone becomes empty and is refused.
                val username: String = input.trim().removePrefix("@")
                if (username.length == 0) {
                    viewModel.state.value = RefusedState("Enter a bot's @username first.")
                } else {
                    // LoadingState replaces whatever state was shown before the lookup is
                    // launched.
                    viewModel.state.value = LoadingState
                    viewModel.scope.launch(block = ResolveBotJob(viewModel, username))
                }
            }
        }
    }
}
