package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.ui.graphics.vector.ImageVector

/** The chevron at the end of a row that opens something. */
object TrailingIcon {
    fun get(): ImageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight
}
