/*
 * Serves two composable lambdas through one class, with kind choosing how captured and the two
 * arguments are cast. Kind 0 treats captured as the repository and shows a photo message with
 * localFileFor as its file lookup. Any other kind treats captured as an index callback and draws a
 * full-width clickable label from itemLabels.
 */
package app.chat2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui2.PhotoMessage
import app.options.itemLabels
import app.telegram.TelegramRepository
import chat.model.MessageExtras

class PhotoItemRenderer(private val captured: Any, private val kind: Int) {
    @Composable
    fun invoke(first: Any, second: Any) {
        when (kind) {
            // The casts are unchecked, so arguments of the wrong type for this kind fail with
            // ClassCastException.
            0 -> invokePhoto(first as MessageExtras, second as () -> Unit)
            else -> with(first as LazyItemScope) { invokeLabel(second as Int) }
        }
    }

    @Composable
    fun invokePhoto(photo: MessageExtras, onLongPress: () -> Unit) {
        val source = captured as TelegramRepository
        PhotoMessage(photo, source::localFileFor, onLongPress)
    }

    @Composable
    fun LazyItemScope.invokeLabel(index: Int) {
        val onClick = captured as (Int) -> Unit
        Box(
            modifier = Modifier.fillMaxWidth().clickable { onClick(index) }.padding(vertical = 6.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // index must lie within itemLabels, and a click passes this same index back to the
            // callback.
            Text(text = itemLabels[index], fontSize = 22.sp)
        }
    }
}
