package app.ui

import androidx.compose.runtime.MutableState

/**
 * The chat screen's edit bar closes through this: kinds 24 (cancelled) and 25 (saved) both clear
 * the edited message [first] and its text [second], which brings the composer back.
 */
class StateAction(val first: MutableState<Any?>, val second: MutableState<Any?>, val kind: Int) : () -> Unit {
    override fun invoke() {
        first.value = null
        second.value = null
    }
}
