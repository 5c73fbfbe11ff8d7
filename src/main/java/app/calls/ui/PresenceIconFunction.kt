/*
 * Holds one flag and picks its behaviour by mode each time it is invoked. The receiver is cast to
 * a DrawScope for mode 0 and to a SemanticsPropertyReceiver for every other mode, so a receiver of
 * the wrong type throws ClassCastException.
 */
package app.calls.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Presence and routing-toggle callbacks: [mode] 0 draws the corner triangle on a canvas,
 * 1 sets the presence description, any other value the routing description.
 */
class PresenceIconFunction(
    val online: Boolean,
    val mode: Int,
) : (Any?) -> Unit {
    override operator fun invoke(receiver: Any?) {
        when (mode) {
            0 -> {
                val draw = receiver as DrawScope
                val w = draw.size.width
                val h = draw.size.height
                // Online puts the right angle at the bottom-right corner and offline at the
                // bottom-left; on a 100×100 canvas online gives the points (100,100), (100,35) and
                // (35,100).
                val startX = if (online) w else 0f
                val endX = if (online) w * 0.35f else w * 0.65f
                val path = Path().apply {
                    moveTo(startX, h)
                    lineTo(startX, h * 0.35f)
                    lineTo(endX, h)
                    close()
                }
                draw.drawPath(path, Color.Black.copy(alpha = 0.85f))
            }
            1 -> {
                (receiver as SemanticsPropertyReceiver).contentDescription =
                    if (online) "online in the last 5 minutes" else "offline"
            }
            else -> {
                (receiver as SemanticsPropertyReceiver).contentDescription =
                    if (online) "SuperTelegram routing on — tap for SuperTalk"
                    else "SuperTalk routing — tap for SuperTelegram"
            }
        }
    }
}
