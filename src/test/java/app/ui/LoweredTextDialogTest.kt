/*
 * Composes two TextDialogContent values by calling their invoke directly inside one Compose test
 * rule under Robolectric, and checks that each one's text is displayed.
 */
package app.ui

import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Lowered app code runs through the minified composer bridges and real Compose shows its text. */
@RunWith(RobolectricTestRunner::class)
class LoweredTextDialogTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun loweredDialogContentShowsItsText() {
        // The two differ only in their second argument, so both values of it are shown in the same
        // composition.
        val plain = TextDialogContent("New folder", 0)
        val contact = TextDialogContent("Ada Lovelace", 1)
        rule.setContent {
            // currentComposer is the composer of the setContent lambda, so both calls add their
            // nodes to the same composition.
            plain.invoke(currentComposer, 0)
            contact.invoke(currentComposer, 0)
        }
        // onNodeWithText fails if no node or more than one node has this text, so each text must
        // appear exactly once.
        rule.onNodeWithText("New folder").assertIsDisplayed()
        rule.onNodeWithText("Ada Lovelace").assertIsDisplayed()
    }
}
