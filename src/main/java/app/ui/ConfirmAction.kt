package app.ui

import androidx.compose.runtime.MutableState

/**
 * A Save button's click (ContactCardLambda kind 1): hands the three fields' current values to
 * [onSave], as the hours and profile editors' Save buttons do.
 */
class ConfirmAction(
    val onSave: Function3<*, *, *, *>,
    val first: MutableState<*>,
    val second: MutableState<*>,
    val third: MutableState<*>,
    val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onSave as (Any?, Any?, Any?) -> Any?)(first.value, second.value, third.value)
    }
}
