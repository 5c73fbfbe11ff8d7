/*
 * Maps the app palette onto the few colours the secret chat screen uses.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

/** The secret chat screen's colours, taken from the app palette in force. */
class SecretColors(
    val surface: Color,
    val backgroundGradient: List<Color>,
    val bubbleIn: Color,
    val bubbleOut: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val error: Color,
)

/**
 * Builds a new SecretColors on each call from the palette AppTheme provides; the background
 * gradient has two stops, from background to surfaceVariant.
 */
@Composable
@ReadOnlyComposable
fun secretColors(): SecretColors {
    val c = AppTheme.colors
    return SecretColors(
        surface = c.surface,
        backgroundGradient = listOf(c.background, c.surfaceVariant),
        bubbleIn = c.incomingBubble,
        bubbleOut = c.outgoingBubble,
        textPrimary = c.textPrimary,
        textSecondary = c.textSecondary,
        error = c.error,
    )
}
