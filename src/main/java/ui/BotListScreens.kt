/*
 * Draws a column of tappable text rows, one for each list entry. A tap hands that same entry back
 * to the caller's handler. The object holds no state of its own.
 */
package ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The bot chats opened before, one row each; a tap opens that bot again. */
object BotListScreens {
    @Composable
    fun renderBotList(kp: List<*>, onOpen: (Any?) -> Unit) {
        Column(Modifier.fillMaxWidth()) {
            for (item in kp) {
                // Each row shows the entry's toString(), so a null entry reads "null" and is
                // passed to onOpen as null.
                Text(
                    item.toString(),
                    Modifier.fillMaxWidth().clickable { onOpen(item) }.padding(horizontal = 16.dp, vertical = 12.dp),
                    fontSize = 15.sp,
                )
            }
        }
    }
}
