package app.avatar

import android.icu.text.BreakIterator
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import app.profile.ProfileColors
import app.theme.AppTheme

private val fallbackColors = listOf(0xFF3390EC, 0xFFE17076, 0xFF7BC862, 0xFFEE7AAE, 0xFF6EC9CB, 0xFFFAA774, 0xFFA695E7)

/** Up to two initials of [label]: the first letters of its first two words, each as shown (a flag or joined emoji whole). */
fun initialsOf(label: String): String =
    label.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
        .joinToString("") { firstCharacterOf(it).uppercase() }.ifEmpty { "?" }

/** The first character of [text] as shown (a flag or joined emoji whole); empty for empty text. */
fun firstCharacterOf(text: String): String = text.take(BreakIterator.getCharacterInstance().apply { setText(text) }.next().coerceAtLeast(0))

/**
 * A circle of the profile colour [colorKey] (else a colour picked by [identityKey]) holding the
 * initials of [label].
 */
@Composable
fun InitialsAvatar(label: String, colorKey: String?, identityKey: String, size: Dp, fontSize: TextUnit) {
    val hex = ProfileColors.hexFor(colorKey, AppTheme.isDark)
    val color = if (hex != null) {
        Color((hex.removePrefix("#").toLong(16) or 0xff000000L).toInt())
    } else {
        Color(fallbackColors[Math.floorMod(identityKey.hashCode(), fallbackColors.size)])
    }
    Box(Modifier.size(size).background(color, CircleShape), contentAlignment = Alignment.Center) {
        Text(initialsOf(label), color = Color.White, fontSize = fontSize, fontWeight = FontWeight.SemiBold)
    }
}
