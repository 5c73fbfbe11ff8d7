package app

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import app.chat2.joinLinkCoroutine
import app.telegram.ClientRequestJob
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.RoomStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/** T8: joining a channel by its invite link from the shell's Chats tab (JoinGroupDialog, JoinLinkCoroutine over TelegramMessenger), then its channel screen (ChannelScreen over TelegramChannelGateway). */
@RunWith(RobolectricTestRunner::class)
class TelegramChannelsTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() {
        server.stop()
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        AccountStore.answerAfter(TdApi.JoinChatByInviteLink::class.java, 0)
    }

    @Test
    fun joinByLinkThenReadPostLeave() {
        val phone = "+1 555 010 8801"
        val me = AccountStore.addAccount(phone, "Jo", "Iner", "joiner", null, null)
        val owner = AccountStore.addAccount("+1 555 010 8802", "Cha", "Nnel", "chanowner", null, null)
        val channel = RoomStore.addGroup(owner, "News", true, false)
        RoomStore.post(channel, owner, "first post")
        rule.signedInTelegram(phone)

        rule.signInOnLauncher(server, "joiner", "pw")
        rule.openTab("Chats", "Join a group")
        // The link as a user pastes it, without its scheme.
        rule.onNodeWithText("https://t.me/joinchat/...").performTextInput(RoomStore.inviteLink(channel).removePrefix("https://"))
        // The join's answer comes after the dialog is closed: the joined channel still shows in Chats.
        AccountStore.answerAfter(TdApi.JoinChatByInviteLink::class.java, 3_000)
        rule.onNodeWithText("Join").performClick()
        rule.onNodeWithText("Close").performClick()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("News").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("News").performClick()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("first post").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Cha Nnel").assertExists()
        // A post that comes while the channel is open shows.
        RoomStore.post(channel, owner, "second post")
        rule.waitForText("second post")
        // A plain member of a channel gets no Send box; an admin with the right has one once the channel reopens.
        assertTrue(runCatching { rule.waitForText("Send", timeoutMs = 3_000) }.isFailure)
        RoomStore.addAdmin(channel, me, true)
        // The author renamed themself meanwhile (TDLib tells UpdateUser): the reopened channel names them anew.
        AccountStore.rename(owner, "Nia")
        rule.openTab("Chats", "News")
        rule.waitForText("Send")
        rule.waitForText("Nia Nnel")
        rule.onNode(hasSetTextAction()).performTextInput("hello")
        rule.onNodeWithText("Send").performClick()
        // The post shows, under its author, once the channel reloads (the field is cleared by then).
        rule.waitForText("Jo Iner")
        rule.onNodeWithText("hello").assertExists()
        // A post that comes while the reload of Jo's own post waits for TDLib (the post and then that history answered late) stays once
        // the reload lands.
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 1_500)
        rule.onNode(hasSetTextAction()).performTextInput("again")
        val posted = System.currentTimeMillis()
        rule.onNodeWithText("Send").performClick()
        rule.waitUntil(20_000) { System.currentTimeMillis() > posted + 500 }
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 3_000)
        rule.waitUntil(20_000) { System.currentTimeMillis() > posted + 2_500 }
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
        RoomStore.post(channel, owner, "owner note")
        // The channel's list, scrolled to the owner's post (below the screen's end).
        val ownerNote = { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("owner note")) }
        rule.waitUntil(20_000) { runCatching { ownerNote() }.isSuccess }
        rule.waitUntil(20_000) { System.currentTimeMillis() > posted + 6_500 }
        ownerNote()
        // A post sent while a reload waits for TDLib (the owner's post, its history answered late), and Back at once, still goes.
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 3_000)
        RoomStore.post(channel, owner, "owner again")
        val cut = System.currentTimeMillis()
        rule.waitUntil(20_000) { System.currentTimeMillis() > cut + 500 }
        rule.onNode(hasSetTextAction()).performTextInput("left at once")
        rule.onNodeWithText("Send").performClick()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("Join a group")
        rule.waitUntil(20_000) { System.currentTimeMillis() > cut + 4_000 }
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        rule.openTab("Chats", "News")
        rule.waitUntil(20_000) { runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("left at once")) }.isSuccess }

        // Leave closes the channel; the Chats tab no longer lists it.
        rule.onNodeWithText("Leave").performClick()
        rule.waitForText("News", present = false)
        // Renamed while no one is signed in: the next account, a member, reads the name as it is now, not as the first session knew it.
        val next = AccountStore.addAccount("+1 555 010 8803", "Nex", "Tone", "nextone", null, null)
        RoomStore.addAdmin(channel, next, false)
        rule.logOutAndSignInAs("+1 555 010 8803") { AccountStore.rename(owner, "Ola") }
        rule.openTab("Chats", "News")
        rule.waitForText("Ola Nnel")
        // A post that comes while the channel opens (its history, answered late, read before it) shows once it is open.
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 3_000)
        rule.openTab("Chats", "News")
        val opened = System.currentTimeMillis()
        rule.waitUntil(20_000) { System.currentTimeMillis() > opened + 1_000 }
        RoomStore.post(channel, owner, "late post")
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        rule.waitUntil(20_000) { System.currentTimeMillis() > opened + 4_500 }
        rule.waitUntil(20_000) { runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("late post")) }.isSuccess }
    }

    @Test
    fun joinOutcomesOtherThanJoined() {
        val phone = "+1 555 010 8811"
        AccountStore.addAccount(phone, "Re", "Quester", "requester", null, null)
        val owner = AccountStore.addAccount("+1 555 010 8812", "Clo", "Sed", "closedowner", null, null)
        val closed = RoomStore.addGroup(owner, "Closed club", false, true)
        val telegram = rule.signedInTelegram(phone)
        var joined = false

        fun join(link: String): String? {
            val status = mutableStateOf<String?>(null)
            runBlocking { joinLinkCoroutine(telegram.messenger, { joined = true }, mutableStateOf(false), status, mutableStateOf(link)) }
            return status.value
        }
        assertEquals("Join request sent — a member has to approve it.", join(RoomStore.inviteLink(closed)))
        assertEquals("Could not join (bad invite link).", join("https://example.com/+abc"))
        assertEquals("Could not join (td 400).", join("tg://join?invite=nosuchhash"))
        assertFalse(joined)
    }

    @Test
    fun aJoinedGroupOpensAsAChatThatFollowsItsMessages() {
        val phone = "+1 555 010 8821"
        val gia = AccountStore.addAccount(phone, "Gia", "Member", "giamember", null, null)
        val owner = AccountStore.addAccount("+1 555 010 8822", "Own", "Er", "groupowner", null, null)
        val group = RoomStore.addGroup(owner, "Tea room", false, false)
        RoomStore.post(group, owner, "welcome all")
        val telegram = rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "gia", "pw")
        rule.openTab("Chats", "Join a group")
        rule.onNodeWithText("https://t.me/joinchat/...").performTextInput(RoomStore.inviteLink(group))
        rule.onNodeWithText("Join").performClick()
        rule.openTab("Chats", "Tea room")
        rule.waitForText("welcome all")
        // A group is a chat: what a member sends and what others post show while it is open.
        rule.onNode(hasSetTextAction()).performTextInput("hi group")
        rule.onNodeWithContentDescription("Send").performClick()
        rule.waitForText("hi group")
        RoomStore.post(group, owner, "second post")
        rule.waitForText("second post")
        // A member's own message deleted from its bubble menu goes for the group: reopened, it stays gone.
        rule.onAllNodes(hasText("hi group")).onLast().performTouchInput { longClick() }
        rule.onAllNodes(hasText("Delete")).onLast().performClick()
        // Reopened once TDLib has deleted it (the delete goes out after the tap, the reopen's history may go first).
        rule.waitUntil(20_000) { (runBlocking { ClientRequestJob(telegram).invoke(TdApi.GetChatHistory(group, 0L, 0, 10, false)) } as TdApi.Messages).messages.none { (it.content as? TdApi.MessageText)?.text?.text == "hi group" } }
        rule.openTab("Chats", "Tea room")
        rule.waitForText("second post")
        rule.onNodeWithText("hi group").assertDoesNotExist()
        // So does one deleted from the chat's actions (Delete there, a group's chat id being no user's).
        fun sendThenOpenItsActions(text: String) {
            rule.onNode(hasSetTextAction()).performTextInput(text)
            rule.onNodeWithContentDescription("Send").performClick()
            rule.waitForText(text)
            rule.onAllNodes(hasText(text)).onLast().performTouchInput { longClick() }
            rule.onAllNodes(hasText("Forward")).onLast().performClick()
        }
        sendThenOpenItsActions("hi again")
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("Delete for me").performClick()
        rule.waitForText("hi again", present = false)
        // An own message edited from the chat's actions (Edit there, likewise) reads as saved.
        sendThenOpenItsActions("my typo")
        rule.onNodeWithText("Edit").performClick()
        rule.waitForText("Edit message")
        rule.onNode(hasSetTextAction() and hasText("my typo")).performTextReplacement("my text")
        rule.onNodeWithContentDescription("Save").performClick()
        rule.waitForText("Edit message", present = false)
        rule.waitForText("my text")
        rule.onNodeWithText("my typo").assertDoesNotExist()
        // What the composer sends to a person it sends to a group too: a poll goes to the group, with no refusal shown.
        rule.onNodeWithContentDescription("Attach").performClick()
        rule.onNodeWithText("Poll").performClick()
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("Tea or coffee?")
        rule.onAllNodes(hasSetTextAction())[2].performTextInput("Tea")
        rule.onAllNodes(hasSetTextAction())[3].performTextInput("Coffee")
        rule.onNodeWithText("Create").performClick()
        rule.waitUntil(20_000) { (runBlocking { ClientRequestJob(telegram).invoke(TdApi.GetChatHistory(group, 0L, 0, 1, false)) } as TdApi.Messages).messages.any { it.content is TdApi.MessagePoll } }
        rule.onNodeWithText("Not sent (td_400).").assertDoesNotExist()
        // Made an admin (on the owner's device), Gia may delete the owner's post for everyone: the dialog offers it.
        RoomStore.addAdmin(group, gia, false)
        // The poll's arrival may scroll the list under a first long press (the gesture is then lost): pressed until the menu shows.
        rule.waitUntil(20_000) {
            rule.onAllNodes(hasText("second post")).onLast().performTouchInput { longClick() }
            rule.onAllNodes(hasText("Forward")).fetchSemanticsNodes().isNotEmpty()
        }
        rule.onAllNodes(hasText("Forward")).onLast().performClick()
        rule.onNodeWithText("Delete").performClick()
        rule.waitForText("Delete for everyone")
        rule.onNodeWithText("Delete for everyone").performClick()
        rule.waitForText("second post", present = false)
    }
}
