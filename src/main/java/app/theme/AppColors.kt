/*
 * Holds one colour per role for the light or the dark look, with two ready instances. The
 * constructor's properties are the stored roles; the many names below are getters with no backing
 * field that return one of them, so a screen reading textMuted or hint sees whatever textSecondary
 * or textTertiary holds. The companion builds Light and Dark, taking background and primary text
 * from the ContrastColors maps and the other colours from fixed ARGB literals; AppTheme picks one
 * and provides it through a composition local.
 */
package app.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import contrast.ContrastColors

/**
 * The app's palette, one per light and dark mode. The screens read it through [AppTheme.colors]
 * under several names for one role (text, textPrimary, primaryText, ...); the base roles are the
 * constructor's, the other names read them.
 */
@Immutable
class AppColors(
    val isDark: Boolean,
    val background: Color,
    val surface: Color,
    val surfaceVariant: Color,
    val card: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val primary: Color,
    val secondary: Color,
    val accent: Color,
    val onAccent: Color,
    val error: Color,
    val divider: Color,
    val incomingBubble: Color,
    val outgoingBubble: Color,
    val input: Color,
    val quoteBackground: Color,
    val link: Color,
    val watchBackground: Color,
    val telegramGradient: List<Color>,
) {
    /**
     * Names for the primary text role; each reads textPrimary on every access.
     */
    val text get() = textPrimary
    val primaryText get() = textPrimary
    val title get() = textPrimary
    val messageText get() = textPrimary
    val bodyText get() = textPrimary
    val body get() = textPrimary
    val onSurface get() = textPrimary
    /**
     * Names for the secondary text role.
     */
    val textMuted get() = textSecondary
    val secondaryText get() = textSecondary
    val mutedText get() = textSecondary
    val muted get() = textSecondary
    val description get() = textSecondary
    val onSurfaceVariant get() = textSecondary
    /**
     * Faint text roles, including disabled, all read textTertiary.
     */
    val hint get() = textTertiary
    val faint get() = textTertiary
    val disabled get() = textTertiary
    /**
     * Lines and borders share the divider colour.
     */
    val outline get() = divider
    val border get() = divider
    val cardBorder get() = divider
    /**
     * Surface names: cardBackground reads card, bubble reads only the incoming bubble, bars and
     * headers read surface, and inputs read input.
     */
    val cardBackground get() = card
    val bubble get() = incomingBubble
    val barBackground get() = surface
    val headerBackground get() = surface
    val inputSurface get() = input
    val inputBackground get() = input
    /**
     * danger reads error; the names from accentText to quoteBar all read accent.
     */
    val danger get() = error
    val accentText get() = accent
    val chipSelected get() = accent
    val borderSelected get() = accent
    val callout get() = accent
    val clay get() = accent
    val quoteBar get() = accent
    /**
     * tint and noteText also read textSecondary, and dangerText reads error, though they sit apart
     * from the groups above.
     */
    val tint get() = textSecondary
    val dangerText get() = error
    val noteText get() = textSecondary

    /**
     * Light and Dark are built once, when the companion is first used, so every reader shares the
     * same two instances.
     */
    companion object {
        /**
         * Turns a colour string into a Compose Color through the platform parser, which throws
         * IllegalArgumentException on a string it cannot parse; a missing palette key makes
         * getValue throw NoSuchElementException before that.
         */
        private fun hex(value: String) = Color(android.graphics.Color.parseColor(value))

        /** Light mode: dark text on the light background of [ContrastColors]' palette. */
        val Light = AppColors(
            isDark = false,
            background = hex(ContrastColors.LIGHT_PALETTE.getValue(false)),
            surface = Color(0xFFF6F7F4),
            surfaceVariant = Color(0xFFDDE1DA),
            card = Color.White,
            textPrimary = hex(ContrastColors.LIGHT_PALETTE.getValue(true)),
            textSecondary = Color(0xFF5C6660),
            textTertiary = Color(0xFF8A938D),
            primary = Color(0xFF2AABEE),
            secondary = Color(0xFF3390EC),
            accent = Color(0xFF3390EC),
            onAccent = Color.White,
            error = Color(0xFFD93025),
            divider = Color(0xFFD3D8D0),
            incomingBubble = Color.White,
            outgoingBubble = Color(0xFFE1F3FF),
            input = Color(0xFFF0F2EE),
            quoteBackground = Color(0x1A3390EC),
            link = Color(0xFF1E6FCC),
            watchBackground = Color(0xFFFFF4E0),
            telegramGradient = listOf(Color(0xFF2AABEE), Color(0xFF229ED9)),
        )

        /** Dark mode: light text on the dark background of [ContrastColors]' palette. */
        val Dark = AppColors(
            isDark = true,
            background = hex(ContrastColors.DARK_PALETTE.getValue(false)),
            surface = Color(0xFF171C18),
            surfaceVariant = Color(0xFF262C27),
            card = Color(0xFF1D231E),
            textPrimary = hex(ContrastColors.DARK_PALETTE.getValue(true)),
            textSecondary = Color(0xFFA3ADA6),
            textTertiary = Color(0xFF6F7972),
            primary = Color(0xFF2AABEE),
            secondary = Color(0xFF5AA7F2),
            accent = Color(0xFF5AA7F2),
            onAccent = Color.White,
            error = Color(0xFFF28B82),
            divider = Color(0xFF2E352F),
            incomingBubble = Color(0xFF1D231E),
            outgoingBubble = Color(0xFF1F3A52),
            input = Color(0xFF1D231E),
            quoteBackground = Color(0x265AA7F2),
            link = Color(0xFF8AB4F8),
            watchBackground = Color(0xFF3A2F1A),
            telegramGradient = listOf(Color(0xFF1F5F8B), Color(0xFF174A6E)),
        )
    }
}
