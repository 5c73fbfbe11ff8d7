// Bridge for the minified material3 stand-ins (s0.*): Kotlin @Composable shims with fixed JVM
// names that the Java stand-ins call with an explicit Composer. Colours and text units come in
// as raw packed longs, Dp as floats; a set bit of `defaults` (the original parameter position)
// selects the real default of that parameter.
@file:JvmName("Material3Shims")
package bridge

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

private fun Int.bit(position: Int) = this and (1 shl position) != 0

/** A raw packed Color. */
fun color(raw: Long): Color = Color(raw.toULong())

/** A raw packed TextUnit: the type in bits 32..39 (0 unspecified, 1 sp, 2 em), the float value below. */
fun textUnit(raw: Long): TextUnit {
    val value = Float.fromBits(raw.toInt())
    return when ((raw ushr 32).toInt() and 0xFF) {
        1 -> value.sp
        2 -> value.em
        else -> TextUnit.Unspecified
    }
}

/** TextOverflow from its raw int: 1 Clip, 2 Ellipsis, 3 Visible. */
fun textOverflow(raw: Int): TextOverflow = when (raw) {
    2 -> TextOverflow.Ellipsis
    3 -> TextOverflow.Visible
    else -> TextOverflow.Clip
}

/** material3 Text; `defaults` uses the real Text's 17 positions. */
@Composable
@JvmName("text")
fun text(
    text: String, modifier: Modifier?, color: Long, fontSize: Long, fontWeight: FontWeight?, letterSpacing: Long,
    textAlign: TextAlign?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int,
    style: TextStyle?, defaults: Int
) {
    Text(
        text = text,
        modifier = if (defaults.bit(1) || modifier == null) Modifier else modifier,
        color = if (defaults.bit(2)) Color.Unspecified else color(color),
        fontSize = if (defaults.bit(3)) TextUnit.Unspecified else textUnit(fontSize),
        fontWeight = if (defaults.bit(5)) null else fontWeight,
        letterSpacing = if (defaults.bit(7)) TextUnit.Unspecified else textUnit(letterSpacing),
        textAlign = if (defaults.bit(9)) null else textAlign,
        lineHeight = if (defaults.bit(10)) TextUnit.Unspecified else textUnit(lineHeight),
        overflow = if (defaults.bit(11)) TextOverflow.Clip else textOverflow(overflow),
        softWrap = if (defaults.bit(12)) true else softWrap,
        maxLines = if (defaults.bit(13)) Int.MAX_VALUE else maxLines,
        minLines = if (defaults.bit(14)) 1 else minLines,
        style = if (defaults.bit(16) || style == null) LocalTextStyle.current else style
    )
}

/** material3 Icon(ImageVector); `defaults` uses the real Icon's 4 positions. */
@Composable
@JvmName("icon")
fun icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Long, defaults: Int) {
    Icon(
        imageVector = imageVector,
        contentDescription = contentDescription,
        modifier = if (defaults.bit(2) || modifier == null) Modifier else modifier,
        tint = if (defaults.bit(3)) LocalContentColor.current else color(tint)
    )
}

/** material3 Surface (the non-clickable one); `defaults` uses the real Surface's 8 positions. */
@Composable
@JvmName("surface")
fun surface(
    modifier: Modifier?, shape: Shape?, color: Long, contentColor: Long, tonalElevation: Float,
    shadowElevation: Float, border: BorderStroke?, content: @Composable () -> Unit, defaults: Int
) {
    val surfaceColor = if (defaults.bit(2)) MaterialTheme.colorScheme.surface else color(color)
    Surface(
        modifier = if (defaults.bit(0) || modifier == null) Modifier else modifier,
        shape = if (defaults.bit(1) || shape == null) RectangleShape else shape,
        color = surfaceColor,
        contentColor = if (defaults.bit(3)) contentColorFor(surfaceColor) else color(contentColor),
        tonalElevation = if (defaults.bit(4)) 0.dp else tonalElevation.dp,
        shadowElevation = if (defaults.bit(5)) 0.dp else shadowElevation.dp,
        border = if (defaults.bit(6)) null else border,
        content = content
    )
}

/** material3 indeterminate CircularProgressIndicator; `defaults` uses the real function's 5 positions. */
@Composable
@JvmName("progress")
fun progress(modifier: Modifier?, color: Long, strokeWidth: Float, trackColor: Long, strokeCap: Int, defaults: Int) {
    CircularProgressIndicator(
        modifier = if (defaults.bit(0) || modifier == null) Modifier else modifier,
        color = if (defaults.bit(1)) ProgressIndicatorDefaults.circularColor else color(color),
        strokeWidth = if (defaults.bit(2)) ProgressIndicatorDefaults.CircularStrokeWidth else strokeWidth.dp,
        trackColor = if (defaults.bit(3)) ProgressIndicatorDefaults.circularIndeterminateTrackColor else color(trackColor),
        strokeCap = if (defaults.bit(4)) ProgressIndicatorDefaults.CircularIndeterminateStrokeCap
            else if (strokeCap == 1) StrokeCap.Round else if (strokeCap == 2) StrokeCap.Square else StrokeCap.Butt
    )
}

/** The packed bits of a Compose Color that lowered Kotlin hands a Java stand-in boxed. */
fun colorBits(color: Any): Long = (color as Color).value.toLong()
