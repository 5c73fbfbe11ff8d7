/*
 * Builds the entries of a call-log dropdown menu as a callable object whose invoke runs inside a
 * column scope. It shows up to five items in a fixed order: the contact label, Copy, Edit, Delete
 * and Info. Which items appear depends on whether call details are present, on two boolean flags
 * and on whether each optional action is non-null. Every item first sets the shared state holder
 * to false, which closes the menu, and then runs its action.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.media2.CallDuration
import chat.model.ContactSource

/**
 * The boolean flags and the nullable actions work together: Edit and Delete need both their flag
 * set and their action non-null, while Info needs only a non-null action.
 */
internal class CallLogMenu(
    private val callDetails: CallDuration?,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val hasExtraAction: Boolean,
    private val extraAction: (() -> Unit)?,
    private val hasThirdAction: Boolean,
    private val thirdAction: (() -> Unit)?,
    private val lastAction: (() -> Unit)?,
    private val menuContent: ContactSource,
    private val stateHolder: MutableState<Boolean>
) {

    /**
     * Emits the items in order; if no item qualifies, nothing is emitted.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The label and Copy items appear only when there are no call details, so a row that
        // carries a call duration offers neither.
        if (callDetails == null) {
            // The remembered lambda is rebuilt only when the action reference changes, which keeps
            // a stable click handler across recompositions.
            val onFirstClick: () -> Unit = remember(onFirstAction) {
                {
                    // Closing the menu before running the action means the menu is already
                    // dismissed even if the action opens another screen or throws.
                    stateHolder.value = false
                    onFirstAction()
                }
            }
            DropdownMenuItem(
                text = { Text(text = menuContent.label) },
                onClick = onFirstClick,
                leadingIcon = { Icon(Icons.Filled.Star, contentDescription = null) }
            )
            val onSecondClick: () -> Unit = remember(onSecondAction) {
                {
                    stateHolder.value = false
                    onSecondAction()
                }
            }
            DropdownMenuItem(
                text = { Text(text = "Copy") },
                onClick = onSecondClick,
                leadingIcon = { Icon(Icons.Filled.ContentCopy, contentDescription = null) }
            )
        }
        if (hasExtraAction) {
            // A true flag with a null action shows no Edit item; the same rule holds for Delete
            // below.
            extraAction?.let { action ->
                val onClick: () -> Unit = remember(action) {
                    {
                        stateHolder.value = false
                        action()
                    }
                }
                DropdownMenuItem(
                    text = { Text(text = "Edit") },
                    onClick = onClick,
                    leadingIcon = { Icon(Icons.Filled.Edit, contentDescription = null) }
                )
            }
        }
        if (hasThirdAction) {
            thirdAction?.let { action ->
                val onClick: () -> Unit = remember(action) {
                    {
                        stateHolder.value = false
                        action()
                    }
                }
                DropdownMenuItem(
                    text = { Text(text = "Delete") },
                    onClick = onClick,
                    leadingIcon = { Icon(Icons.Filled.Delete, contentDescription = null) }
                )
            }
        }
        // Info has no guard flag, so a non-null action alone decides whether it shows.
        lastAction?.let { action ->
            val onClick: () -> Unit = remember(action) {
                {
                    stateHolder.value = false
                    action()
                }
            }
            DropdownMenuItem(
                text = { Text(text = "Info") },
                onClick = onClick,
                leadingIcon = { Icon(Icons.Filled.Info, contentDescription = null) }
            )
        }
    }
}
