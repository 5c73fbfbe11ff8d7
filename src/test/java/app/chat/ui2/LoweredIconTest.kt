/*
 * Builds the back-arrow vector from ArrowBackIcons, draws it with a material3 Icon in a Compose
 * test rule under Robolectric, and checks that it shows on screen and keeps its name and its
 * 24-unit viewport.
 */
package app.chat.ui2

import androidx.compose.material3.Icon
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Decompiled icon code builds its vector through the minified-name bridges and real Compose draws it. */
@RunWith(RobolectricTestRunner::class)
class LoweredIconTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun arrowBackIconRendersThroughCompose() {
        // The icon is built before setContent, so the assertions below read the same instance that
        // was drawn.
        val icon = ArrowBackIcons.getArrowBack()
        rule.setContent { Icon(icon, contentDescription = "Back") }
        rule.onNodeWithContentDescription("Back").assertIsDisplayed()
        assertEquals("AutoMirrored.Filled.ArrowBack", icon.name)
        // viewportWidth is a Float, so the expected value is written as 24f.
        assertEquals(24f, icon.viewportWidth)
    }
}
