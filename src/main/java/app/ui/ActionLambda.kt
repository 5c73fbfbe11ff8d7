/*
 * A single callback class whose kind picks one of four behaviours: labelling a contact for
 * accessibility, labelling an item and marking it selected, copying text into a state holder, or
 * running a stored action on a Boolean event.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import chat.model.ContactEntry

class ActionLambda(
    private val kind: Int,
    private val value: Any?,
    private val flag: Boolean,
) : Function1<Any?, Unit> {
    /**
     * Fixes kind 1, so text becomes the content description and arrow becomes the selected flag.
     */
    constructor(text: String, arrow: Boolean) : this(1, text, arrow)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (kind) {
            // When flag is true the fixed explanatory label replaces the entry's displayLabel,
            // whatever the entry holds.
            0 -> {
                val scope = p1 as SemanticsPropertyReceiver
                val name = value as ContactEntry
                val unreciprocated = flag
                val label = if (unreciprocated) "not yet a friend — they haven't added you back" else name.displayLabel
                scope.contentDescription = label
            }
            1 -> {
                val scope = p1 as SemanticsPropertyReceiver
                scope.contentDescription = value as String
                scope.selected = flag
            }
            2 -> {
                // Text is written into the state only when flag is true; otherwise the input is
                // dropped.
                val text = p1 as String
                if (flag) (value as MutableState<String>).value = text
            }
            else -> {
                // Every kind other than 0, 1 or 2 lands here; p1 must still be a Boolean or the
                // cast throws, and the stored function runs only when flag is false.
                val unused = p1 as Boolean
                if (!flag) (value as Function0<Unit>).invoke()
            }
        }
    }
}
