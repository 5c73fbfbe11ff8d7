package app

import android.Manifest
import android.content.pm.PackageManager
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ChatServer

/** M3: a video recorded with the composer's camera (on the stand-in camera) goes to the peer; without a camera the chat says so. */
@RunWith(RobolectricTestRunner::class)
class VideoNoteTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    @Test
    fun aRecordedVideoReachesThePeer() {
        val phone = "+1 555 010 7621"
        val me = AccountStore.addAccount(phone, "Vic", "Video", "vicvideo", null, null)
        val pam = AccountStore.addAccount("+1 555 010 7622", "Pam", "Watcher", "pamwatcher", null, null)
        AccountStore.sendText(pam, me, "show me")
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "vic", "pw")
        rule.openTab("Chats", "Pam Watcher")
        rule.waitForText("show me")

        // On a phone without a camera, Attach > Camera says so.
        rule.onNodeWithContentDescription("Attach").performClick()
        rule.onNodeWithText("Camera").performClick()
        rule.waitForText("This phone has no camera.")
        shadowOf(rule.activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        record()
        rule.onNodeWithContentDescription("Stop recording").performClick()
        rule.waitForText("Video")
        val clip = AccountStore.history(pam, me).last().content as TdApi.MessageVideo
        assertTrue(clip.video.video.size > 0)

        // A recording closed before it is stopped (its camera unbound, which ends it) is dropped: nothing goes and
        // no failure is told.
        record()
        rule.onNodeWithContentDescription("Close").performClick()
        rule.waitForIdle()
        assertTrue(ProcessCameraProvider.boundUseCases().isEmpty())
        rule.waitForIdle()
        rule.onNodeWithText("Could not record video.").assertDoesNotExist()
        assertEquals(2, AccountStore.history(pam, me).size)
    }

    /** Attach > Camera > Record video: a recording runs. */
    private fun record() {
        rule.onNodeWithContentDescription("Attach").performClick()
        rule.onNodeWithText("Camera").performClick()
        rule.waitForDescription("Record video")
        rule.onNodeWithContentDescription("Record video").performClick()
    }
}
