package app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import app.contacts.DwGraph
import app.contacts.SignedIn
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONObject
import org.drinkless.tdlib.AccountStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch
import server.ChatServer

/**
 * A7 and A5 from the launcher: signed in, the "Calls" screen of the shell's Settings tab, the own
 * server's settings there (call quality) and "Edit profile" (display name, photo upload, handle rename).
 */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    private fun shown(text: String) = rule.waitForText(text, 20_000)

    /** [user] signs in on the launcher, with a TDLib account ("<user>tg") already linked. */
    private fun signInWithTelegram(phone: String, name: String, user: String): DwGraph {
        AccountStore.addAccount(phone, name, "Tg", "${user}tg", null, null)
        rule.signedInTelegram(phone)
        return rule.signInOnLauncher(server, user, "secret")
    }

    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    /** Edit profile > Choose photo, answered with a small PNG named [name]; the photo is staged. */
    private fun pickPhoto(name: String) {
        val png = File(rule.activity.cacheDir, name)
        png.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        rule.onNodeWithText("Choose photo").performClick()
        val shadow = shadowOf(rule.activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        shown("Undo")
    }

    @Test
    fun callSettingsAndProfileEditAfterSignIn() {
        val graph = signInWithTelegram("+1 555 010 8101", "Alice", "alice")
        server.addUser("taken", "pw")
        server.user("alice")!!.apply { displayName = "Alice Start"; color = "#3366cc"; bio = "Down the hole" }
        // Edit profile opened while the screen's profile load is slow: once the load is in, the editor holds her bio.
        val firstLoad = server.holdNext("/api/profile/alice")
        rule.openTab("Settings", "Calls")
        rule.waitUntil(20_000) { server.holdTaken() }
        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        firstLoad()
        rule.waitUntil(20_000) { rule.onAllNodes(hasSetTextAction() and hasText("Down the hole")).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText("Cancel")).onLast().performClick()
        // The screen's profile load sets the shown quality; it must land before the choice below.
        shown("Alice Start")
        rule.onNodeWithContentDescription("HD (720p)").performScrollTo().performClick()
        rule.waitUntil(20_000) { server.user("alice")!!.videoQuality == "hd" }

        // A photo picked, then the editor cancelled: the next save leaves it out.
        pickPhoto("dropped.png")
        rule.onAllNodes(hasText("Cancel")).onLast().performClick()
        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        field("Display name").performTextReplacement("Alice Liddell")
        // A save that failed (the server held past the read timeout), then one that went through: its notice goes.
        val release = server.hold()
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        rule.waitForText("Could not save profile.", 30_000)
        release()
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        shown("Alice Liddell")
        rule.waitForText("Could not save profile.", 20_000, present = false)
        rule.waitUntil(20_000) { server.user("alice")!!.displayName == "Alice Liddell" }
        // The session's name is the one sealed messages carry.
        rule.waitUntil(20_000) { (graph.authState.value as SignedIn).session.displayName == "Alice Liddell" }
        assertNull(server.user("alice")!!.avatar)

        // Avatar upload: the picked image is shrunk (LoadPhotoCoroutine), staged, and uploaded on save.
        pickPhoto("me.png")
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        rule.waitUntil(20_000) { server.user("alice")!!.avatar != null }
        rule.waitForText("Choose photo", 20_000, present = false)

        // Her own handle with a space after it (as a keyboard leaves one) is no new handle: Rename, which sends it trimmed, is not offered.
        rule.typeNewHandle("alice ")
        shown("That's your SuperTalk ID")
        rule.onNodeWithText("Rename").assertIsNotEnabled()
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("taken")
        shown("Not available")
        rule.onNodeWithText("Rename").performClick()
        shown("That name is taken.")
        // Renamed again, then another name typed before the server answers: the late refusal is not shown under it.
        val slow = server.hold()
        rule.onNodeWithText("Rename").performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Rename") and isNotEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("alice2")
        slow()
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Rename") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        shown("Available")
        rule.waitForText("That name is taken.", 20_000, present = false)
        // A photo saved in the editor before the screen's reload after the rename is back: the profile's colour stays.
        val reload = server.holdNext("/api/profile/alice2")
        rule.onNodeWithText("Rename").performClick()
        rule.waitUntil(20_000) { server.user("alice2") != null }
        rule.waitForText("Rename", 20_000, present = false)
        // Edit profile opened again while that reload is slow holds her bio still, so a save there keeps it.
        rule.onAllNodes(hasText("Cancel")).onLast().performClick()
        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasSetTextAction() and hasText("Down the hole")).fetchSemanticsNodes().isNotEmpty() }
        val avatar = server.user("alice2")!!.avatar
        rule.onNodeWithText("Choose photo").performClick()
        shadowOf(rule.activity).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(rule.activity.cacheDir, "me.png")))) }
        shown("Undo")
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        rule.waitUntil(20_000) { server.user("alice2")!!.avatar != avatar }
        rule.waitForText("Choose photo", 20_000, present = false)
        reload()
        shown("alice2")

        // A removal that failed (the server out of reach), then one that removed the photo: its error goes.
        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        val gone = ChatServer()
        graph.baseUrl.value = gone.start().also { gone.stop() }
        rule.onNodeWithText("Remove photo").performClick()
        shown("Could not remove the photo.")
        graph.baseUrl.value = server.baseUrl()
        rule.onNodeWithText("Remove photo").performClick()
        rule.waitUntil(20_000) { server.user("alice2")!!.avatar == null }
        rule.waitForText("Could not remove the photo.", 20_000, present = false)
        assertEquals("#3366cc", server.user("alice2")!!.color)
        // Saved again while the screen's reload after the last save is slow: the editor opened again holds the name saved, and
        // the reload cut off by the new one says nothing.
        field("Display name").performTextReplacement("Alice One")
        val slowLoad = server.holdNext("/api/profile/alice2")
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        rule.waitForText("Choose photo", 20_000, present = false)
        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasSetTextAction() and hasText("Alice One")).fetchSemanticsNodes().isNotEmpty() }
        field("Display name").performTextReplacement("Alice Two")
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        shown("Alice Two")
        slowLoad()
        Thread.sleep(2_000)
        rule.onNodeWithText("Couldn't load your settings.").assertDoesNotExist()
        // Answering hours saved, then a photo picked: the hours' message stays (a photo's message is the screen's notice).
        listOf("From" to "09:00", "To" to "17:30", "Time zone" to "Europe/Paris").forEach { (label, text) -> field(label).performScrollTo().performTextReplacement(text) }
        rule.onAllNodes(hasText("Save") and hasClickAction())[0].performScrollTo().performClick()
        shown("Saved. The page answers 09:00–17:30, Europe/Paris.")
        pickPhoto("late.png")
        shown("Saved. The page answers 09:00–17:30, Europe/Paris.")
        // Saved with the photo's upload out of reach and the name's answer late: the photo's message stays.
        field("Display name").performTextReplacement("Alice Three")
        val slowName = server.holdNext("/api/auth/profile")
        graph.baseUrl.value = ChatServer().run { start().also { stop() } }
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        shown("Could not save the photo.")
        graph.baseUrl.value = server.baseUrl()
        slowName()
        rule.waitUntil(20_000) { server.user("alice2")!!.displayName == "Alice Three" }
        rule.waitForText("Choose photo", 20_000, present = false)
        rule.onNodeWithText("Could not save the photo.").assertExists()
        // A photo saved with a bio while the server is slow to take the photo's profile post, and the editor opened again
        // meanwhile: it saves once the photo's post is done, so the bio typed there stays.
        pickPhoto("slow.png")
        field("Bio").performTextReplacement("first bio")
        val photoPost = CountDownLatch(1)
        server.answerInstead { if ("\"url\"" in it.body.clone().readUtf8()) photoPost.await(); null }
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        rule.waitForText("Choose photo", 20_000, present = false)
        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        field("Bio").performTextReplacement("second bio")
        shown("Saving…")
        photoPost.countDown()
        rule.waitForText("Saving…", 20_000, present = false)
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        rule.waitForText("Choose photo", 20_000, present = false)
        rule.waitUntil(20_000) { server.user("alice2")!!.bio == "second bio" }
        shown("second bio")

        // A photo chosen and the screen turned before the picker answers, so it is back home; the server no longer knows her
        // session (ended elsewhere), so the shell's Settings signs her out: cal, signed in next, has no photo staged.
        server.addUser("cal", "pw")
        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        rule.onNodeWithText("Choose photo").performClick()
        val picking = shadowOf(rule.activity).nextStartedActivityForResult.requestCode
        rule.activityRule.scenario.recreate()
        rule.runOnUiThread { rule.activity.activityResultRegistry.dispatchResult(picking, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(rule.activity.cacheDir, "me.png")))) }
        serverPost(server, graph.prefs.getToken()!!, "/api/auth/logout", JSONObject())
        rule.openTab("Settings")
        shown("Sign in to message your contacts")
        rule.signInOnLauncher(server, "cal", "pw")
        rule.openTab("Settings", "Calls")
        shown("Check for updates")
        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Undo").assertDoesNotExist()
    }

    @Test
    fun aFailedLoadsNoticeGoesWithTheLoadAfterARename() {
        signInWithTelegram("+1 555 010 8103", "Ren", "ren")
        server.answerInstead { if (it.path == "/api/profile/ren") MockResponse().setResponseCode(503) else null }
        rule.openTab("Settings", "Calls")
        shown("Couldn't load your settings.")
        server.answerInstead(null)
        rule.typeNewHandle("ren2")
        rule.onNodeWithText("Rename").performClick()
        rule.waitUntil(20_000) { server.user("ren2") != null }
        rule.waitForText("Couldn't load your settings.", 20_000, present = false)
    }

    @Test
    fun aPhotoSavedWhileTheServerIsUnreachableSaysSo() {
        signInWithTelegram("+1 555 010 8102", "Pat", "pat")
        rule.openTab("Settings", "Calls")
        shown("Check for updates")
        pickPhoto("pat.png")
        // The photo taken, then the connection dropped on the profile's save after it: that failure left the step uncaught.
        server.answerInstead { if ("\"url\"" in it.body.clone().readUtf8()) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) else null }
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        shown("Could not save profile.")
        pickPhoto("pat.png")
        server.stop()
        // The upload's connection failure left SaveProfileStep and the screen's scope uncaught.
        rule.onAllNodes(hasText("Save")).onLast().performClick()
        shown("Could not save the photo.")
    }
}
