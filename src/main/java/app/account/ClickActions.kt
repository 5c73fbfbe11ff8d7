package app.account

import androidx.compose.runtime.MutableState
import app.telegram.TelegramGroupRow

/**
 * Click actions of the account screens, picked by [kind]. Kind 12 is "Sign in with Google"
 * (first: the hub, second: the Context, third: the Google error state); Google's sign-in service
 * is not part of this host, so it reports that instead. Kind 15 picks a group in the group-call
 * picker (first: the GroupPickerState, second: the TelegramGroupRow, third: the picker's open flag).
 */
class ClickActions(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // An event row's button hands the event (second) to the row's callback (first).
            1 -> @Suppress("UNCHECKED_CAST") (first as (Any?) -> Unit)(second)
            15 -> {
                (first as GroupPickerState).selectedGroup.value = (second as TelegramGroupRow).chatId
                @Suppress("UNCHECKED_CAST")
                (third as MutableState<Boolean>).value = false
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val error = third as MutableState<String?>
                error.value = "Google sign-in is not available on this device."
            }
        }
    }
}
