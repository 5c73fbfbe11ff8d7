/*
 * Fills the screen, kept clear of the system bars and the keyboard, with the index-0 section
 * header followed by a body chosen from the current state value. That body is a bot-token form
 * when idle or refused, a loading view, or the opened bot's content.
 */
package app.chat2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.crypto2.AppColors
import app.telegram.BotOpenedState
import app.telegram.ChatViewModel
import app.telegram.IdleState
import app.telegram.InboxApi
import app.telegram.LoadingState
import app.telegram.RefusedState

class StatusContent (private val colors: AppColors, private val viewModel: ChatViewModel, private val chatId: Long, private val onClick: Function0<Unit>, private val state: MutableState<InboxApi>): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().imePadding()
        Column(modifier = modifier) {
            Surface(color = colors.surface, content = SectionContent(onClick, colors, state, 0))
            // state.value is read during composition, so changing it recomposes this screen and
            // switches the body.
            when (val text = state.value) {
                IdleState, is RefusedState -> {
                    // Only RefusedState carries a message, so IdleState shows the form with a null
                    // error.
                    val error = (text as? RefusedState)?.message
                    // The remember is keyed on viewModel, so the submit handler is rebuilt if a
                    // different view model is passed.
                    val onSubmit = remember(viewModel) { ViewModelActions(viewModel, 2) }
                    BotTokenForm(error, onSubmit)
                }
                LoadingState -> BotsLoading()
                is BotOpenedState -> OpenedBotContent(viewModel, text, chatId)
            }
        }
    }
}
