// Stand-in for the minified androidx.compose.ui.draw.ClipKt: a = clip(modifier, shape).
package app.chat.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape

object I4_2 {
    @JvmStatic fun a(modifier: Modifier, shape: Shape): Modifier = modifier.clip(shape)
}
