package app

import android.Manifest
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.click
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaRecorder
import server.ChatServer

/** T4: the TDLib chat's composer sends a photo, a video, a document, a voice note, a contact, a poll and a sticker (as a reply) to the peer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingMicrophone::class])
class TelegramComposerTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    private fun attach(entry: String) {
        rule.onNodeWithContentDescription("Attach").performClick()
        rule.onNodeWithText(entry).performClick()
    }

    /** Waits until the peer's side of the chat holds [count] messages. */
    private fun peerHolds(count: Int) = rule.waitUntil(20_000) { AccountStore.history(gus, me).size == count }

    private fun pickAndSend(name: String, bytes: ByteArray, count: Int) {
        attach(if (name.endsWith(".txt")) "File" else "Gallery")
        rule.runOnIdle { PickedFiles.pick(rule.activity, name, bytes) }
        rule.onNodeWithContentDescription("Send").performClick()
        peerHolds(count)
    }

    private val me = AccountStore.addAccount("+1 555 010 7611", "Ada", "Attach", "adaattach", null, null)
    private val gus = AccountStore.addAccount("+1 555 010 7612", "Gus", "Viewer", "gusviewer", null, null)

    @Test
    fun eachKindOfContentReachesThePeer() {
        val dot = AccountStore.addAccount("+1 555 010 7613", "Dot", "Card", "dotcard", null, null)
        AccountStore.addContact(me, dot)
        AccountStore.addSticker("\uD83D\uDE00", byteArrayOf(7, 7))
        AccountStore.sendText(gus, me, "send me things")
        PickedFiles.install()
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        rule.signedInTelegram("+1 555 010 7611")
        rule.signInOnLauncher(server, "ada", "pw")
        rule.openTab("Chats", "Gus Viewer")
        rule.waitForText("send me things")
        // The system clears the cache while the chat is open.
        rule.activity.cacheDir.listFiles()!!.forEach { it.deleteRecursively() }

        // Ada blocked Gus on another device: the photo is refused; unblocked, the next one goes and the refusal's note with it.
        AccountStore.block(me, gus, true)
        attach("Gallery")
        rule.runOnIdle { PickedFiles.pick(rule.activity, "beach.png", byteArrayOf(1, 2, 3)) }
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitForText("Not sent (td_400).")
        AccountStore.block(me, gus, false)
        pickAndSend("beach.png", byteArrayOf(1, 2, 3), 2)
        rule.waitForText("Photo")
        rule.waitForText("Not sent (td_400).", present = false)
        pickAndSend("clip.mp4", byteArrayOf(4, 5, 6), 3)
        pickAndSend("notes.txt", "list".toByteArray(), 4)

        // Held on the mic, a voice note is sent on release.
        rule.onNodeWithContentDescription("Record voice message").performTouchInput { down(center); advanceEventTime(1200); up() }
        // Its length is however long the recording took: a loaded machine may take more than a second.
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Voice message (0:0", substring = true)).fetchSemanticsNodes().isNotEmpty() }

        attach("Contact")
        rule.waitForText("Dot Card")
        rule.onNodeWithText("Dot Card").performClick()
        rule.waitForText("Contact: Dot Card (15550107613)")

        attach("Poll")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("Lunch?")
        rule.onAllNodes(hasSetTextAction())[2].performTextInput("Pizza")
        rule.onAllNodes(hasSetTextAction())[3].performTextInput("Soup")
        rule.onNodeWithText("Create").performClick()
        peerHolds(7)

        // Sent while replying to the poll, the sticker answers it, and the reply bar goes.
        rule.waitForText("Message")
        rule.onAllNodes(hasContentDescription("Message actions")).onLast().performClick()
        rule.onNodeWithText("Reply").performClick()
        rule.waitForText("Dismiss")
        attach("Sticker")
        rule.waitForText("\uD83D\uDE00")
        rule.onAllNodes(hasText("\uD83D\uDE00")).onLast().performClick()
        rule.waitForText("Sticker \uD83D\uDE00")

        peerHolds(8)
        val reply = AccountStore.history(gus, me)[7].replyTo as? TdApi.MessageReplyToMessage
        assertEquals(AccountStore.history(gus, me)[6].id, reply?.messageId)
        rule.waitForText("Dismiss", present = false)
        val kinds = AccountStore.history(gus, me).drop(1).map { it.content.javaClass.simpleName }
        assertEquals(
            listOf("MessagePhoto", "MessageVideo", "MessageDocument", "MessageVoiceNote", "MessageContact", "MessagePoll", "MessageSticker"),
            kinds,
        )
        // The peer's document keeps the picked file's name, and so its type.
        val doc = (AccountStore.history(gus, me)[3].content as TdApi.MessageDocument).document
        assertEquals("notes.txt" to "text/plain", doc.fileName.takeLast(9) to doc.mimeType)
        val poll = (AccountStore.history(gus, me)[6].content as TdApi.MessagePoll).poll
        assertEquals(listOf("Pizza", "Soup"), poll.options.map { it.text.text })

        // A recording left running when the chat is left stops with it.
        rule.onNodeWithContentDescription("Record voice message").performTouchInput { down(center); advanceEventTime(100); up() }
        rule.waitForDescription("Cancel recording")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitUntil(20_000) { rule.onAllNodes(hasContentDescription("Record voice message")).fetchSemanticsNodes().isEmpty() }
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, RecordingMicrophone.last!!.state)

        // Three photos sent, then Back while TDLib is slow to take the first: the second goes all the same; the
        // third, left at a log-out, doesn't go from the next account, Quin, into his chat with Gus (the same chat id).
        val quin = AccountStore.addAccount("+1 555 010 7614", "Quin", "Next", "quinnext", null, null)
        AccountStore.addContact(quin, dot)
        AccountStore.sendText(gus, quin, "hi quin")
        rule.openTab("Chats", "Gus Viewer")
        // A photo TDLib takes late clears its own reply only (here none), not one picked meanwhile.
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 5_000)
        val late = System.currentTimeMillis() + 5_500
        pickAndSend("late.png", byteArrayOf(9), 9)
        rule.onAllNodes(hasContentDescription("Message actions")).onLast().performClick()
        rule.onNodeWithText("Reply").performClick()
        rule.waitForText("Dismiss")
        rule.waitUntil(20_000) { System.currentTimeMillis() > late }
        Thread.sleep(1_000)
        rule.onNodeWithText("Dismiss").performClick()
        for (name in listOf("one.png", "two.png", "three.png")) {
            attach("Gallery")
            rule.runOnIdle { PickedFiles.pick(rule.activity, name, byteArrayOf(9)) }
        }
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 10_000)
        rule.onNodeWithContentDescription("Send").performClick()
        peerHolds(10)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        peerHolds(11)
        val answered = System.currentTimeMillis() + 14_000
        rule.logOutAndSignInAs("+1 555 010 7614") { AccountStore.answerAfter(TdApi.SendMessage::class.java, 0) }
        rule.openTab("Chats", "Gus Viewer")
        rule.waitForText("hi quin")
        rule.waitUntil(20_000) { System.currentTimeMillis() > answered }
        assertEquals(1, AccountStore.history(gus, quin).size)

        // A poll and a contact Telegram takes late, then Edit on an own message (its bar takes the composer's place): no failure is told.
        rule.onNode(hasSetTextAction()).performTextInput("fix this")
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitUntil(20_000) { AccountStore.history(gus, quin).size == 2 }
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 5_000)
        attach("Poll")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("Tea?")
        rule.onAllNodes(hasSetTextAction())[2].performTextInput("Yes")
        rule.onAllNodes(hasSetTextAction())[3].performTextInput("No")
        rule.onNodeWithText("Create").performClick()
        rule.waitUntil(20_000) { AccountStore.history(gus, quin).size == 3 }
        attach("Contact")
        rule.waitForText("Dot Card")
        rule.onNodeWithText("Dot Card").performClick()
        rule.waitUntil(20_000) { AccountStore.history(gus, quin).size == 4 }
        val sent = System.currentTimeMillis() + 5_500
        rule.onAllNodes(hasText("fix this") and !hasSetTextAction()).onLast().performTouchInput { longClick() }
        rule.onAllNodes(hasText("Forward")).onLast().performClick()
        rule.onNodeWithText("Edit").performClick()
        rule.waitForText("Edit message")
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
        rule.waitUntil(20_000) { System.currentTimeMillis() > sent }
        Thread.sleep(1_000)
        rule.onNodeWithText("Couldn't reach Telegram \u2014 try again.").assertDoesNotExist()
        rule.onNodeWithContentDescription("Cancel").performClick()

        // A tap on the attach panel beside its last entry, below the mic's slot, is the panel's: it starts no recording.
        rule.onNodeWithContentDescription("Attach").performClick()
        val entry = rule.onNodeWithContentDescription("Contact").fetchSemanticsNode().boundsInRoot
        rule.onRoot().performTouchInput { click(Offset(entry.right - 10f, entry.bottom + 6f)) }
        rule.waitForIdle()
        assertEquals(0, rule.onAllNodes(hasContentDescription("Cancel recording")).fetchSemanticsNodes().size)

        // Two notes held in a row as a reply, Telegram slow to take the first: its answer (which takes the reply bar) doesn't end the second hold.
        rule.onNodeWithContentDescription("Attach").performClick()
        rule.onAllNodes(hasContentDescription("Message actions")).onLast().performClick()
        rule.onNodeWithText("Reply").performClick()
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 3_000)
        val mic = rule.onNodeWithContentDescription("Record voice message").fetchSemanticsNode().boundsInRoot.center
        rule.onRoot().performTouchInput { down(mic); advanceEventTime(1200); up() }
        rule.onRoot().performTouchInput { down(mic) }
        rule.waitForText("Dismiss", present = false)
        rule.onRoot().performTouchInput { advanceEventTime(1200); up() }
        rule.waitUntil(20_000) { AccountStore.history(gus, quin).size == 6 }
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
    }
}
