/*
 * Lays out the sign-in screen body. The form is composed on every step, and a non-zero step
 * shrinks it out of sight under the chosen overlay instead of removing it. Callbacks from the form
 * and overlays only write the shared state holders or launch work on the given scope.
 */
package app.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import app.chat.ui.disableInput
import app.contacts.DwGraph
import app.navigation.Navigator
import app.ui.DoneButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Screen body inside [padding]: the account form, with the overlay picked by
 * [loginStep] drawn above it. While an overlay is up, the form below takes no
 * focus and is cleared from accessibility.
 *
 * Overlays by [loginStep]: 0 none, 1 [VerifiedScreen], 2 [StubScreen], any other
 * value [IdFormScreen].
 */
@Composable
fun muteList(
    viewModel: DwGraph,
    close: Navigator,
    loginStep: MutableState<Int>,
    doneButton: DoneButton,
    scope: CoroutineScope,
    offscreen: Boolean,
    page: MutableState<Int>,
    selection: MutableState<String?>,
    expanded: MutableState<Boolean>,
    editing: MutableState<Boolean>,
    confirming: MutableState<Boolean>,
    finished: MutableState<Boolean>,
    padding: PaddingValues,
) {
    Box(Modifier.fillMaxSize().padding(padding)) {
        var contentModifier: Modifier = Modifier.fillMaxSize()
        if (loginStep.value != 0) {
            // A zero size plus an upward offset hides the form while keeping it composed, so it
            // reappears as it was once the step returns to 0.
            contentModifier = Modifier
                .size(0.dp)
                .offset(y = (-48).dp)
                .disableInput()
                .focusProperties { canFocus = false }
                .clearAndSetSemantics { }
        }
        Box(contentModifier) {
            AccountForm(
                viewModel,
                doneButton,
                page.value,
                { item: String ->
                    selection.value = item
                    // The selection is stored immediately and viewModel.open runs later in the
                    // launched coroutine, so the pick shows before opening finishes.
                    scope.launch { viewModel.open(item) }
                },
                { expanded.value = true },
                { page.value = 0 },
                offscreen,
                { editing.value = true },
                { confirming.value = true },
            )
        }
        // Drawn after the form in the same Box, so the overlay stacks on top of it. For example, a
        // step of 3 falls to the else branch, whose callbacks clear editing and confirming and set
        // finished.
        when (loginStep.value) {
            0 -> Unit
            1 -> VerifiedScreen(viewModel, page.value)
            2 -> StubScreen()
            else -> IdFormScreen(
                viewModel,
                { editing.value = false },
                { confirming.value = false },
                { finished.value = true },
                close,
            )
        }
    }
}
