package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// Runs composable content with the given composer from a plain function body.
@Suppress("UNCHECKED_CAST")
internal fun Composer.renderContent(content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit).invoke(this, 0)
}
