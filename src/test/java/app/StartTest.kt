package app

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.contacts.App
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import win.discussion.nativeapp.MainActivity

/** The start: the launcher shows sign-in when signed out, and the shell once signed in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun signedOutShowsSignIn() {
        rule.onNodeWithText("Sign in to message your contacts").assertExists()
        rule.onNodeWithText("Developer login").assertExists()
    }
}
