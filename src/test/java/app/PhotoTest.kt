package app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ChatServer

/**
 * M1 in a TDLib chat: a received file opens in another app through the FileProvider; a picked
 * photo goes out and shows in the chat, opens full screen (double tap zooms), and its share button
 * saves it into the gallery (MediaStore) and opens that copy.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    @Test
    fun m1AFileOpensAPickedPhotoIsSentViewedZoomedSavedAndShared() {
        val phone = "+1 555 010 8101"
        val me = AccountStore.addAccount(phone, "Pia", "Photo", "piaphoto", null, null)
        val kim = AccountStore.addAccount("+1 555 010 8102", "Kim", "Files", "kimfiles", null, null)
        AccountStore.sendDocument(kim, me, "notes.pdf", "%PDF-1.4 notes".toByteArray())
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "pia", "pw")
        rule.openTab("Chats", "Kim Files")
        val activity = shadowOf(rule.activity)

        // Telegram is slow to hand out the file, and Kim writes on meanwhile: the chat scrolls the file away, still it opens.
        rule.waitForText("notes.pdf")
        AccountStore.answerAfter(TdApi.DownloadFile::class.java, 5_000)
        rule.onNodeWithText("notes.pdf").performClick()
        rule.waitForText("Opening\u2026")
        repeat(12) { AccountStore.sendText(kim, me, "a longer reply, line $it, that takes some room in the chat") }
        rule.waitUntil(20_000) { activity.peekNextStartedActivity() != null }
        AccountStore.answerAfter(TdApi.DownloadFile::class.java, 0)
        val view = activity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("win.discussion.nativeapp.apk.provider", view.data!!.authority)
        // The downloaded copy under the app's files, readable by the viewer the intent reaches.
        assertEquals("/files/tdlib/files", view.data!!.path!!.substringBeforeLast('/'))
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // A strip far taller than wide: shown, not laid out beyond what a layout holds.
        val photo = File(rule.activity.cacheDir, "sunset.png")
        photo.outputStream().use { Bitmap.createBitmap(2, 4000, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        rule.onNodeWithContentDescription("Photo").performClick()
        val pick = activity.nextStartedActivityForResult
        activity.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        rule.waitForDescription("Photo message")
        rule.onNodeWithContentDescription("Photo message").performClick()
        rule.waitForDescription("Open in another app")
        rule.onAllNodes(hasContentDescription("Photo message")).onLast().performTouchInput { doubleClick() }

        // The gallery copy: MediaStore's row (the host records it) and the bytes written to it.
        val resolver = shadowOf(rule.activity.contentResolver)
        resolver.setNextDatabaseIdForInserts(0)
        val saved = ByteArrayOutputStream()
        val galleryUri = Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1")
        resolver.registerOutputStream(galleryUri, saved)
        rule.onNodeWithContentDescription("Open in another app").performClick()
        rule.waitForText("Saved to Pictures.")
        assertEquals("Pictures/SuperTalk", resolver.insertStatements.single().contentValues.getAsString("relative_path"))
        assertArrayEquals(photo.readBytes(), saved.toByteArray())
        val share = activity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, share.action)
        assertEquals(galleryUri, share.data)
        // Share again with no app for photos, then once one is there: it opens, and the refusal before it goes.
        val app = shadowOf(rule.activity.application)
        app.checkActivities(true)
        rule.onNodeWithContentDescription("Open in another app").performClick()
        rule.waitForText("No app can show that photo.")
        app.checkActivities(false)
        rule.onNodeWithContentDescription("Open in another app").performClick()
        assertEquals(galleryUri, activity.nextStartedActivity.data)
        rule.onNodeWithText("No app can show that photo.").assertDoesNotExist()

        // A file picked in the title bar copies slowly (a cloud file) past Back, a log-out and Quin's sign-in: it
        // is Pia's, so it doesn't go out from Quin's account into his chat with Kim (the same chat id).
        val next = "+1 555 010 8103"
        val quin = AccountStore.addAccount(next, "Quin", "Next", "quinnext", null, null)
        AccountStore.sendText(kim, quin, "hi quin")
        val slow = CountDownLatch(1)
        val cloud = Uri.parse("content://cloud/plan.txt")
        resolver.registerInputStreamSupplier(cloud) { slow.await(); "plan".byteInputStream() }
        rule.onNodeWithContentDescription("Close").performClick()
        rule.onNodeWithContentDescription("File").performClick()
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(cloud))
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.logOutAndSignInAs(next)
        rule.openTab("Chats", "Kim Files")
        rule.waitForText("hi quin")
        slow.countDown()
        val copied = System.currentTimeMillis() + 5_000
        rule.waitUntil(20_000) { System.currentTimeMillis() > copied }
        assertEquals(1, AccountStore.history(kim, quin).size)

        // Quin picks a photo in the title bar of his chat with Kim and the screen turns before the picker answers, so
        // it is back home: his chat with Lou, opened first, does not take it; Kim's, opened again, does.
        val lou = AccountStore.addAccount("+1 555 010 8104", "Lou", "Later", "loulater", null, null)
        AccountStore.sendText(lou, quin, "hi from lou")
        rule.onNodeWithContentDescription("Photo").performClick()
        val picked = rule.runOnIdle { shadowOf(rule.activity).nextStartedActivityForResult.requestCode }
        rule.activityRule.scenario.recreate()
        rule.runOnUiThread { rule.activity.activityResultRegistry.dispatchResult(picked, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo))) }
        rule.openTab("Chats", "Lou Later")
        rule.waitForText("hi from lou")
        rule.openTab("Chats", "Kim Files")
        rule.waitUntil(20_000) { AccountStore.history(kim, quin).size == 2 || AccountStore.history(lou, quin).size == 2 }
        assertEquals(1, AccountStore.history(lou, quin).size)

        // Again, and Quin logs out before he opens Kim's chat again: Pia, signed in next, opens her chat with Kim (the
        // same chat id), which does not take Quin's photo.
        val pia = AccountStore.history(kim, me).size
        rule.onNodeWithContentDescription("Photo").performClick()
        val again = rule.runOnIdle { shadowOf(rule.activity).nextStartedActivityForResult.requestCode }
        rule.activityRule.scenario.recreate()
        rule.runOnUiThread { rule.activity.activityResultRegistry.dispatchResult(again, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo))) }
        // He goes to Settings through his chat with Lou (the home's SuperTelegram Contacts), not Kim's.
        rule.waitForText("SuperTelegram Contacts")
        rule.onNodeWithText("SuperTelegram Contacts").performClick()
        rule.waitForText("Lou Later")
        rule.onNodeWithText("Lou Later").performClick()
        rule.logOutAndSignInAs(phone)
        rule.openTab("Chats", "Kim Files")
        rule.waitForDescription("Photo")
        val opened = System.currentTimeMillis() + 5_000
        rule.waitUntil(20_000) { System.currentTimeMillis() > opened }
        assertEquals(pia, AccountStore.history(kim, me).size)

        // Pia blocked Kim on another device: the photo picked in the title bar is refused, and the chat says so.
        AccountStore.block(me, kim, true)
        rule.onNodeWithContentDescription("Photo").performClick()
        shadowOf(rule.activity).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo))) }
        rule.waitForText("Not sent (td_400).")
    }
}
