package app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextInput
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Lifecycle
import app.telegram.PhoneNeeded
import org.drinkless.tdlib.AccountStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.ChatServer

/**
 * M5 from the home's Add contact: the scanner screen says when there is no camera, and binds the
 * camera's preview and QR analysis once the camera is allowed; a code read from a saved image opens
 * the chat with the account it names, under their name though no chat with them was loaded before.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanContactTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    @Test
    fun m5TheScannerWithAndWithoutACameraThenACodeFromASavedImageOpensTheirChat() {
        val phone = "+1 555 010 8501"
        AccountStore.addAccount(phone, "Sal", "Scanner", "salscan", null, null)
        AccountStore.addAccount("+1 555 010 8502", "Bob", "Coded", "bobcoded", null, null)
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "sal", "pw")
        rule.waitForText("Chats and History")
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Add contact").performClick()
        rule.onNodeWithText("Scan a code").performClick()
        val activity = shadowOf(rule.activity)

        rule.onNodeWithText("Scan a code with the camera").performClick()
        rule.waitForText("This phone has no camera.")
        rule.onNodeWithContentDescription("Back").performClick()
        // With a camera, once it is allowed, the preview and the QR analysis are bound to the screen
        // when the camera provider is ready (here the camera stand-in, which shows no frames).
        shadowOf(rule.activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        rule.onNodeWithText("Scan a code with the camera").performClick()
        rule.onNodeWithText("Allow camera").performClick()
        val request = activity.lastRequestedPermission
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        rule.runOnUiThread {
            rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        rule.waitForIdle()
        assertEquals(setOf(Preview::class, ImageAnalysis::class), ProcessCameraProvider.boundUseCases().map { it::class }.toSet())
        rule.onNodeWithText("The camera could not start.").assertDoesNotExist()
        rule.onNodeWithContentDescription("Back").performClick()

        val code = qrImage(rule.activity, "bob-code.png", "https://t.me/bobcoded")
        rule.onNodeWithText("Scan a code from a saved image").performClick()
        val pick = activity.nextStartedActivityForResult
        activity.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(code))
        rule.waitForText("Bob Coded")

        // sal picks a saved image and the screen turns before the picker answers, so it is back home: cal, signed in next,
        // opens Scan a code and is not taken to the chat sal's image names; sal, signed in again, is.
        AccountStore.addAccount("+1 555 010 8504", "Dan", "Coded", "dancoded", null, null)
        val dan = qrImage(rule.activity, "dan-code.png", "https://t.me/dancoded")
        server.addUser("cal", "pw")
        // Here, after the turn, the home's tabs are laid out at no size and a tap misses them: the Telegram tab is chosen by its action.
        val signInAs = { name: String ->
            rule.waitUntil(20_000) { rule.onAllNodes(hasText("SuperTelegram Contacts")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("SuperTelegram Contacts").performSemanticsAction(SemanticsActions.OnClick)
            rule.signOutAndSignInAs(server, name, "pw")
        }
        val scan = {
            rule.waitForText("Chats and History")
            rule.onNodeWithContentDescription("More").performClick()
            rule.onNodeWithText("Add contact").performClick()
            rule.onNodeWithText("Scan a code").performClick()
        }
        repeat(2) { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle() }
        scan()
        rule.onNodeWithText("Scan a code from a saved image").performClick()
        val picking = shadowOf(rule.activity).nextStartedActivityForResult.requestCode
        rule.activityRule.scenario.recreate()
        rule.runOnUiThread { rule.activity.activityResultRegistry.dispatchResult(picking, Activity.RESULT_OK, Intent().setData(dan)) }
        signInAs("cal")
        scan()
        rule.waitForIdle()
        rule.onNodeWithText("Scan a code from a saved image").assertIsEnabled()
        rule.onNodeWithText("Cancel").performClick()
        signInAs("sal")
        scan()
        rule.waitForText("Dan Coded")
    }

    /** The camera allowed in the system settings while the app was away: the scanner shows the preview on return. */
    @Test
    fun m5TheCameraAllowedWhileAwayShowsOnReturn() {
        AccountStore.addAccount("+1 555 010 8503", "Sue", "Settings", "suesettings", null, null)
        val telegram = rule.signedInTelegram("+1 555 010 8503")
        rule.signInOnLauncher(server, "sue", "pw")
        rule.waitForText("Chats and History")
        shadowOf(rule.activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Add contact").performClick()
        rule.onNodeWithText("Scan a code").performClick()
        rule.onNodeWithText("Scan a code with the camera").performClick()
        rule.waitForText("Allow camera")
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.waitForText("Allow camera", present = false)
        assertEquals(setOf(Preview::class, ImageAnalysis::class), ProcessCameraProvider.boundUseCases().map { it::class }.toSet())
        // Unlinked (TDLib waits for a phone number again), a typed code is refused as Telegram not started, not as a code
        // that didn't match.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Unlink Telegram").performClick()
        rule.waitUntil(20_000) { telegram.authStateFlow.value is PhoneNeeded }
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Add contact").performClick()
        rule.onNodeWithText("Scan a code").performClick()
        rule.onNode(hasText("@username") and hasSetTextAction()).performTextInput("@suesettings")
        rule.onNodeWithText("Add").performClick()
        rule.waitForText("That didn't work (telegram_not_started).")
    }
}
