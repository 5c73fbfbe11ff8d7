/*
 * Emits the items of a dropdown menu, each wired to a MenuActions handler over the shared
 * MutableState<InboxApi>, with labels and icons taken from ChatScreenContents.
 */
package app.chat2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.telegram.InboxApi
import app.ui.MenuActions

class DropdownMenuItems(private val showFirstItem: Boolean, private val onFirstItem: Function0<Unit>, private val onSecondItem: Function0<Unit>, private val onThirdItem: Function0<Unit>, private val onFourthItem: Function0<Unit>, private val state: MutableState<InboxApi>): @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The first item is left out entirely when showFirstItem is false, while the other three
        // items always appear.
        if (showFirstItem) {
            // The remember is keyed on the callback, so passing a new lambda rebuilds the handler
            // instead of keeping a stale one; the state holder is not a key.
            val onClick = remember(onFirstItem) { MenuActions(onFirstItem, state, 14) }
            DropdownMenuItem(ChatScreenContents.firstItemText, onClick, leadingIcon = ChatScreenContents.firstItemIcon)
        }
        val onClick = remember(onSecondItem) { MenuActions(onSecondItem, state, 15) }
        DropdownMenuItem(ChatScreenContents.secondItemText, onClick, leadingIcon = ChatScreenContents.secondItemIcon)
        val onClick2 = remember(onThirdItem) { MenuActions(onThirdItem, state, 16) }
        DropdownMenuItem(ChatScreenContents.thirdItemText, onClick2, leadingIcon = ChatScreenContents.thirdItemIcon)
        val onClick3 = remember(onFourthItem) { MenuActions(onFourthItem, state, 17) }
        DropdownMenuItem(ChatScreenContents.fourthItemText, onClick3, leadingIcon = ChatScreenContents.fourthItemIcon)
    }
}
