@file:JvmName("ContactText")
package app.chat.ui

import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shows the text in a column [width] dp wide (TextDialogContent's kind 1 passes 148). */
@Composable
fun render(text: String, width: Float, modifier: Modifier) {
    Text(text, modifier.width(width.dp))
}
