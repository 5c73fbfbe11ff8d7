@file:JvmName("ContactText")
package app.chat.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Shows the text in a column [width] dp wide (TextDialogContent's kind 1 passes 148). */
@Composable
fun render(text: String, width: Float, modifier: Modifier) {
    Text(text, modifier.width(width.dp))
}

/** A labelled field (FieldRow): [label] over [text], or [hint] while text is empty, in [color] at [fontSize] sp. */
@Composable
fun showField(label: String, text: String, hint: String, fontSize: Float, color: Long, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(label)
        Text(text.ifEmpty { hint }, color = Color(color.toULong()), fontSize = fontSize.sp)
    }
}
