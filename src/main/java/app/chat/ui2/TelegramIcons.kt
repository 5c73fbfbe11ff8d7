package app.chat.ui2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** Icons of the TDLib screens. */
object TelegramIcons {
    private var logo: ImageVector? = null

    /** The logo: a plain paper plane (placeholder art), built once. */
    fun logo(): ImageVector = logo ?: ImageVector.Builder("Telegram.Logo", 24.dp, 24.dp, 24f, 24f)
        .path(fill = SolidColor(Color.Black)) {
            moveTo(2f, 11f)
            lineTo(22f, 3f)
            lineTo(18f, 21f)
            lineTo(11f, 15f)
            close()
        }
        .build().also { logo = it }
}
