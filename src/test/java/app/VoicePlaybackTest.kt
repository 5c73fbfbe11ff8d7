package app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import java.io.File
import java.io.IOException
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.ChatServer

/**
 * T12 + M2: a voice note received in a TDLib chat shows a play button: a tap downloads and plays it, the next pauses it
 * (also after the note was scrolled out of the list and back); one the player can't open says so.
 * A text's link and its link preview's card open the link on a tap.
 */
@RunWith(RobolectricTestRunner::class)
class VoicePlaybackTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    @Test
    fun aReceivedVoiceNotePlaysAndPausesInTheChat() {
        val phone = "+1 555 010 7501"
        val me = AccountStore.addAccount(phone, "Val", "Listener", "val_listens", null, null)
        val bob = AccountStore.addAccount("+1 555 010 7502", "Bob", "Speaker", "bob_speaks", null, null)
        AccountStore.sendText(bob, me, "see https://example.org/b")
        (AccountStore.history(me, bob).last().content as TdApi.MessageText).linkPreview =
            TdApi.LinkPreview("https://example.org/a", "example.org/a", "Example", "An example page", null)
        val bytes = byteArrayOf(79, 103, 103, 83, 1, 2, 3)
        AccountStore.sendVoiceNote(bob, me, bytes, 3)
        // The shadowed MediaPlayer plays any source for 3 s; the one it is given is kept.
        var played: DataSource? = null
        ShadowMediaPlayer.setMediaInfoProvider { played = it; ShadowMediaPlayer.MediaInfo(3000, 0) }
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "val", "pw")
        rule.openTab("Chats", "Bob Speaker")
        rule.waitForText("Voice message (0:03)")

        rule.onNodeWithContentDescription("Play").performClick()
        rule.waitForDescription("Pause")
        // What plays is the note's downloaded copy.
        val note = File(rule.activity.filesDir, "tdlib/files").listFiles()!!.single { it.readBytes().contentEquals(bytes) }
        assertEquals(DataSource.toDataSource(note.absolutePath), played)
        // Bob's texts push the note out of the list; scrolled back to, it still shows Pause.
        for (i in 1..20) AccountStore.sendText(bob, me, "line $i")
        rule.waitForText("line 20")
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Voice message (0:03)").fetchSemanticsNodes().isEmpty() }
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Voice message (0:03)"))
        rule.onNodeWithContentDescription("Pause").performClick()
        rule.waitForDescription("Play")

        rule.onNode(hasScrollAction()).performScrollToNode(hasText("An example page"))
        rule.onNodeWithText("An example page").performClick()
        assertEquals("https://example.org/a", shadowOf(rule.activity).nextStartedActivity.dataString)
        rule.onNodeWithText("see https://example.org/b").onChildAt(0).performSemanticsAction(SemanticsActions.OnClick)
        assertEquals("https://example.org/b", shadowOf(rule.activity).nextStartedActivity?.dataString)

        // A note whose file the player can't open: its Play says so, rather than staying a Play that does nothing.
        val bad = AccountStore.sendVoiceNote(bob, me, byteArrayOf(1), 2)
        val badId = ((AccountStore.history(me, bob).single { it.id == bad }.content) as TdApi.MessageVoiceNote).voiceNote.voice.id
        ShadowMediaPlayer.addException(DataSource.toDataSource(File(note.parentFile, "file_$badId").absolutePath), IOException("damaged"))
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Voice message (0:02)"))
        rule.onNodeWithContentDescription("Play").performClick()
        rule.waitForText("Couldn't play that.")

        // A note whose download is slow, then one that downloads at once: the one tapped last goes on playing.
        AccountStore.sendVoiceNote(bob, me, byteArrayOf(79, 103, 103, 83, 4), 4)
        AccountStore.sendVoiceNote(bob, me, byteArrayOf(79, 103, 103, 83, 5), 5)
        val (slowId, lastId) = AccountStore.history(me, bob).takeLast(2).map { (it.content as TdApi.MessageVoiceNote).voiceNote.voice.id }
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Voice message (0:05)"))
        AccountStore.answerAfter(TdApi.DownloadFile::class.java, 5000)
        rule.onAllNodesWithContentDescription("Play")[0].performClick()
        rule.waitUntil(10_000) { File(note.parentFile, "file_$slowId").exists() }
        AccountStore.answerAfter(TdApi.DownloadFile::class.java, 0)
        rule.onNodeWithContentDescription("Play").performClick()
        rule.waitForDescription("Pause")
        val plays = rule.onAllNodesWithContentDescription("Play").fetchSemanticsNodes().size
        rule.waitUntil(20_000) { rule.onAllNodesWithContentDescription("Play").fetchSemanticsNodes().size > plays }
        assertEquals(DataSource.toDataSource(File(note.parentFile, "file_$lastId").absolutePath), played)
        // That one paused, the slow one tapped, and the paused one resumed before the slow download ends: the resumed one plays on.
        rule.onNodeWithContentDescription("Pause").performClick()
        AccountStore.answerAfter(TdApi.DownloadFile::class.java, 3000)
        rule.onAllNodesWithContentDescription("Play")[0].performClick()
        rule.onNodeWithContentDescription("Play").performClick()
        rule.waitForDescription("Pause")
        rule.waitUntil(20_000) { rule.onAllNodesWithContentDescription("Play").fetchSemanticsNodes().isNotEmpty() }
        AccountStore.answerAfter(TdApi.DownloadFile::class.java, 0)
        assertEquals(DataSource.toDataSource(File(note.parentFile, "file_$lastId").absolutePath), played)
        // The slow one tapped again, and Bob writes on meanwhile: the chat scrolls it away, still it plays.
        AccountStore.answerAfter(TdApi.DownloadFile::class.java, 5000)
        rule.onAllNodesWithContentDescription("Play")[0].performClick()
        for (i in 21..40) AccountStore.sendText(bob, me, "line $i")
        rule.waitUntil(20_000) { played == DataSource.toDataSource(File(note.parentFile, "file_$slowId").absolutePath) }
        AccountStore.answerAfter(TdApi.DownloadFile::class.java, 0)
    }
}
