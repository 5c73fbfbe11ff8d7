package app.chat.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/** The scrolling body of a screen: [decorate] scrolls it vertically with a remembered state. */
object BodyModifiers {
    fun decorate(modifier: Modifier, state: ScrollState): Modifier = modifier.verticalScroll(state)

    /** [androidx.compose.foundation.rememberScrollState] for lowered code that holds the composer. */
    fun rememberState(composer: Composer): ScrollState = m3.k6_2.b(composer)
}
