package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

private val LocalAppColors = staticCompositionLocalOf { AppColors.Light }

/** What the screens read: the palette in force and whether it is the dark one. */
object AppTheme {
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalAppColors.current

    val isDark: Boolean
        @Composable @ReadOnlyComposable get() = LocalAppColors.current.isDark

    @Composable
    @ReadOnlyComposable
    fun current(): AppColors = LocalAppColors.current
}

/**
 * Puts [content] in the light or dark palette, with a MaterialTheme of the same colours for the
 * Material components and the screens that read MaterialTheme.colorScheme.
 */
@Composable
fun AppTheme(dark: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    val colors = if (dark) AppColors.Dark else AppColors.Light
    val base = if (dark) darkColorScheme() else lightColorScheme()
    val scheme = base.copy(
        primary = colors.primary,
        onPrimary = colors.onAccent,
        secondary = colors.secondary,
        background = colors.background,
        onBackground = colors.textPrimary,
        surface = colors.surface,
        onSurface = colors.textPrimary,
        surfaceVariant = colors.surfaceVariant,
        onSurfaceVariant = colors.textSecondary,
        outline = colors.divider,
        error = colors.error,
    )
    CompositionLocalProvider(LocalAppColors provides colors) {
        MaterialTheme(colorScheme = scheme, content = content)
    }
}

/** The user's theme choice under the name the settings screen reads. */
typealias ThemePreference = app.ui.ThemeMode

/** The user's theme choice under the name the theme readers use. */
typealias ThemeMode = app.ui.ThemeMode

/** Puts [content] in the palette of [preference]; SYSTEM follows the system's dark mode. */
@Composable
fun AppTheme(preference: ThemePreference, content: @Composable () -> Unit) {
    val dark = when (preference) {
        ThemePreference.SYSTEM -> isSystemInDarkTheme()
        ThemePreference.LIGHT -> false
        ThemePreference.DARK -> true
    }
    AppTheme(dark = dark, content = content)
}

/** The palette in force ([AppTheme.colors]). */
@Composable
@ReadOnlyComposable
fun appColors(): AppColors = AppTheme.colors
