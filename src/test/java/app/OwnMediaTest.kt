package app

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.account.uploadMedia
import app.chat.DiscussionClient
import app.contacts.App
import app.media3.Loaded
import app.media3.MediaAttachment
import app.media3.MediaDownloader
import app.media3.MediaKind
import app.media3.PhotoSource
import app.media3.ServerMediaSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.ChatServer

/**
 * V5: a photo sent in the own DM is uploaded to the server's media store and the peer's room
 * screen shows it downloaded; the peer's attach button sends one back the same way. The sender's
 * side is another device: its upload and post run through the same app code.
 */
@RunWith(RobolectricTestRunner::class)
class OwnMediaTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    /** The device's gallery: the picker hands its photos over by content uri (their bytes are registered below). */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun photos() = rule.onAllNodes(hasContentDescription("Photo")).fetchSemanticsNodes().size

    @Test
    fun v5PhotoSentInTheDmIsDownloadedOnThePeersScreen() {
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        val graph = (rule.activity.application as App).graph
        graph.baseUrl.value = server.start()
        val ann = server.addUser("ann", "pw")
        val bob = server.addUser("bob", "pw")
        server.addContact(ann, bob)
        server.addContact(bob, ann)
        val dm = "d/${minOf(ann, bob)}/${maxOf(ann, bob)}"
        rule.signInOnLauncher(server, "bob", "pw")

        // ann's device uploads a photo and posts its card to the DM.
        val annMedia = MediaDownloader(ServerMediaSource { server.baseUrl() }, null, File(rule.activity.cacheDir, "ann"))
        val jpeg = ByteArrayOutputStream().also { picture(Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val annToken = serverToken(server, "ann", "pw")
        var card = ""
        runBlocking {
            uploadMedia(annMedia, dm, null, MediaKind.IMAGE, "image/jpeg", jpeg, null, { throw AssertionError(it) }, { card = it })
            DiscussionClient(server.baseUrl()) { annToken }.postMessage(dm, card, "ann-1", null, null)
        }

        // bob opens the DM: the photo is downloaded into the cache and shown.
        rule.waitForText("ann")
        rule.onNodeWithText("ann").performClick()
        rule.waitUntil(30_000) { photos() == 1 }
        assertTrue(File(rule.activity.cacheDir, "media").listFiles()!!.any { it.readBytes().contentEquals(jpeg) })

        // bob sends a picked photo back from the attach button.
        val picked = Uri.parse("content://gallery/sea.png")
        val png = ByteArrayOutputStream().also { picture(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        shadowOf(rule.activity.contentResolver).registerInputStreamSupplier(picked) { png.inputStream() }
        rule.onNodeWithContentDescription("Attach").performClick()
        val shadow = shadowOf(rule.activity)
        rule.runOnIdle { shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked)) }
        rule.waitUntil(30_000) { photos() == 2 }

        // Its post is the card of a JPEG the server keeps; ann's device downloads those bytes.
        val reply = JSONObject(runBlocking { graph.discussion.fetchHistory(dm, Long.MAX_VALUE, 10) }.last().text)
        val stored = server.mediaBytes(reply.getString("key"))!!
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), stored.take(2))
        val loaded = runBlocking { annMedia.load(dm, MediaAttachment(MediaKind.IMAGE, reply.getString("key"), null, false, null)) }
        assertArrayEquals(stored, ((loaded as Loaded).media as PhotoSource).bytes)

        // ann's voice card: bob's Play plays its downloaded copy.
        val voice = byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112)
        var played: DataSource? = null
        ShadowMediaPlayer.setMediaInfoProvider { played = it; ShadowMediaPlayer.MediaInfo(3000, 0) }
        runBlocking {
            uploadMedia(annMedia, dm, null, MediaKind.VOICE, "audio/mp4", voice, 3000L, { throw AssertionError(it) }, { card = it })
            DiscussionClient(server.baseUrl()) { annToken }.postMessage(dm, card, "ann-2", null, null)
        }
        rule.waitUntil(30_000) { rule.onAllNodes(hasContentDescription("Play")).fetchSemanticsNodes().isNotEmpty() }
        // The system clears the cache after the card was shown: Play downloads the note again.
        File(rule.activity.cacheDir, "media").deleteRecursively()
        rule.onNodeWithContentDescription("Play").performClick()
        rule.waitUntil(10_000) { played != null }
        val note = File(rule.activity.cacheDir, "media").listFiles()!!.single { it.readBytes().contentEquals(voice) }
        assertEquals(DataSource.toDataSource(note.absolutePath), played)
        // The card sent again: its Play stops the first, so one voice plays at a time.
        runBlocking { DiscussionClient(server.baseUrl()) { annToken }.postMessage(dm, card, "ann-5", null, null) }
        rule.waitUntil(30_000) { rule.onAllNodes(hasContentDescription("Play")).fetchSemanticsNodes().size == 2 }
        played = null
        rule.onAllNodes(hasContentDescription("Play"))[1].performClick()
        rule.waitUntil(10_000) { played != null }
        rule.runOnIdle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertEquals(1, players.count { it.state == ShadowMediaPlayer.State.STARTED })
        // The cache cleared, Play on a note whose download is cut (retried 400 ms on), then on another note: the one tapped last plays on.
        val first = JSONObject(card).getString("key")
        runBlocking {
            uploadMedia(annMedia, dm, null, MediaKind.VOICE, "audio/mp4", voice + voice, 3000L, { throw AssertionError(it) }, { card = it })
            DiscussionClient(server.baseUrl()) { annToken }.postMessage(dm, card, "ann-6", null, null)
        }
        rule.waitUntil(30_000) { rule.onAllNodes(hasContentDescription("Play")).fetchSemanticsNodes().size == 3 }
        File(rule.activity.cacheDir, "media").deleteRecursively()
        // Twice: HttpURLConnection itself retries a cut GET once.
        var cuts = 2
        server.answerInstead { if (it.path == "/api/media/$first" && cuts-- > 0) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) else null }
        rule.onAllNodes(hasContentDescription("Play"))[1].performClick()
        rule.onAllNodes(hasContentDescription("Play"))[2].performClick()
        rule.mainClock.advanceTimeBy(1000)
        rule.waitUntil(10_000) { File(rule.activity.cacheDir, "media").listFiles()?.size == 2 }
        server.answerInstead(null)
        val last = File(rule.activity.cacheDir, "media").listFiles()!!.single { it.readBytes().contentEquals(voice + voice) }
        assertEquals(DataSource.toDataSource(last.absolutePath), played)

        // A card whose media the server no longer keeps, sent twice: both show the error (neither waits on the other's load).
        runBlocking {
            for (id in listOf("ann-3", "ann-4")) DiscussionClient(server.baseUrl()) { annToken }.postMessage(dm, """{"type":"image","key":"gone"}""", id, null, null)
        }
        rule.waitUntil(30_000) { rule.onAllNodesWithText("The photo could not be loaded.").fetchSemanticsNodes().size == 2 }

        // bob picks a photo whose first upload the server cuts (retried 400 ms on) and goes Back before the retry: it still reaches the DM.
        val posts = runBlocking { graph.discussion.fetchHistory(dm, Long.MAX_VALUE, 20) }.size
        val cut = CountDownLatch(1)
        server.answerInstead { if (it.path!!.startsWith("/api/media?") && cut.count > 0) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST).also { cut.countDown() } else null }
        rule.onNodeWithContentDescription("Attach").performClick()
        rule.mainClock.autoAdvance = false
        rule.runOnUiThread { shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked)) }
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); cut.count == 0L }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.mainClock.autoAdvance = true
        rule.waitForText("Chats and History")
        rule.waitUntil(10_000) { runBlocking { graph.discussion.fetchHistory(dm, Long.MAX_VALUE, 20) }.size == posts + 1 }

        // bob picks a photo in ann's DM and the screen turns before the picker answers, so it is back home: his DM
        // with carl, opened first, does not take it; ann's, opened again, does.
        val carl = server.addUser("carl", "pw")
        server.addContact(bob, carl)
        server.addContact(carl, bob)
        val carlDm = "d/${minOf(bob, carl)}/${maxOf(bob, carl)}"
        rule.onNodeWithText("ann").performClick()
        rule.onNodeWithContentDescription("Attach").performClick()
        val pick = rule.runOnIdle { shadow.nextStartedActivityForResult.requestCode }
        rule.activityRule.scenario.recreate()
        shadowOf(rule.activity.contentResolver).registerInputStreamSupplier(picked) { png.inputStream() }
        rule.runOnUiThread { rule.activity.activityResultRegistry.dispatchResult(pick, Activity.RESULT_OK, Intent().setData(picked)) }
        rule.waitForText("carl")
        rule.onNodeWithText("carl").performClick()
        rule.waitForDescription("Attach")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("ann")
        rule.onNodeWithText("ann").performClick()
        val history = { room: String -> runBlocking { graph.discussion.fetchHistory(room, Long.MAX_VALUE, 20) }.size }
        rule.waitUntil(10_000) { history(dm) == posts + 2 || history(carlDm) > 0 }
        assertEquals(0, history(carlDm))

        // The server refuses the card's post (its upload went): the room says so, rather than nothing.
        server.answerInstead { if (it.path == "/api/post") MockResponse().setResponseCode(500) else null }
        rule.onNodeWithContentDescription("Attach").performClick()
        rule.runOnIdle { shadowOf(rule.activity).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked)) } }
        rule.waitForText("Not sent.")
        server.answerInstead(null)
    }

    private fun picture(color: Int) = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
}
