package app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextReplacement
import app.contacts.App
import app.contacts.SignedIn
import app.chat.ui2.PermissionScreen
import app.theme.AppTheme
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import server.ChatServer
import win.discussion.nativeapp.MainActivity

/**
 * A7 and A5 from the launcher: signed in, the "Calls" screen of the shell's Settings tab, the own
 * server's settings there (call quality) and "Edit profile" (display name, photo upload, handle rename).
 */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    private fun shown(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun callSettingsAndProfileEditAfterSignIn() {
        val graph = (rule.activity.application as App).graph
        graph.baseUrl.value = server.start()
        server.addUser("alice", "secret")
        server.addUser("taken", "pw")
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("alice")
        fields[1].performTextInput("secret")
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
        rule.waitUntil(5_000) { (graph.authState.value as? SignedIn)?.uid?.let { it > 0 } == true }
        // The shell's Settings tab opens this screen from its "Calls" row (TelegramApp.kt, not built yet).
        rule.runOnUiThread { rule.activity.setContent { AppTheme(graph.themePreference.value) { PermissionScreen(graph) {} } } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("HD (720p)")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("HD (720p)").performScrollTo().performClick()
        rule.waitUntil(5_000) { server.user("alice")!!.videoQuality == "hd" }

        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        field("Display name").performTextReplacement("Alice Liddell")
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        shown("Alice Liddell")
        rule.waitUntil(5_000) { server.user("alice")!!.displayName == "Alice Liddell" }

        // Avatar upload: the picked image is shrunk (LoadPhotoCoroutine), staged, and uploaded on save.
        val png = File(rule.activity.cacheDir, "me.png")
        png.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        rule.onNodeWithText("Choose photo").performClick()
        val shadow = shadowOf(rule.activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        shown("Undo")
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        rule.waitUntil(5_000) { server.user("alice")!!.avatar != null }

        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        rule.onNodeWithText("Change handle").performSemanticsAction(SemanticsActions.OnClick)
        shown("Rename")
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("taken")
        shown("Not available")
        rule.onNodeWithText("Rename").performClick()
        shown("That name is taken.")
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("alice2")
        shown("Available")
        rule.onNodeWithText("Rename").performClick()
        rule.waitUntil(5_000) { server.user("alice2") != null }
        rule.onAllNodes(hasText("Cancel")).onLast().performClick()
        shown("alice2")
    }
}
