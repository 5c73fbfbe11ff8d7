package app

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.chat2.joinLinkCoroutine
import chat.model.Failure
import chat.model.SendResultPending
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.RoomStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/** T8: joining a channel by its invite link from the shell's Chats tab (JoinGroupDialog, JoinLinkCoroutine over TelegramMessenger), then the channel gateway. */
@RunWith(RobolectricTestRunner::class)
class TelegramChannelsTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    @Test
    fun joinByLinkThenReadPostLeave() {
        val phone = "+1 555 010 8801"
        val me = AccountStore.addAccount(phone, "Jo", "Iner", "joiner", null, null)
        val owner = AccountStore.addAccount("+1 555 010 8802", "Cha", "Nnel", "chanowner", null, null)
        val channel = RoomStore.addGroup(owner, "News", true, false)
        RoomStore.post(channel, owner, "first post")
        val telegram = rule.signedInTelegram(phone)

        rule.signInOnLauncher(server, "joiner", "pw")
        rule.openTab("Chats", "Join a group")
        // The link as a user pastes it, without its scheme.
        rule.onNodeWithText("https://t.me/joinchat/...").performTextInput(RoomStore.inviteLink(channel).removePrefix("https://"))
        rule.onNodeWithText("Join").performClick()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("News").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("News").performClick()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("first post").fetchSemanticsNodes().isNotEmpty() }

        val channels = telegram.channels
        assertEquals("News", runBlocking { channels.fetchChatTitle(channel) })
        val posts = runBlocking { channels.fetchChatMessages(channel) }.messages
        assertEquals(listOf("first post"), posts.map { it.text })
        assertEquals("Cha Nnel", posts[0].name)
        // A plain member of a channel can't post; an admin with the right can.
        assertFalse(runBlocking { channels.canPostInChannel(channel) })
        assertEquals(Failure("td_403"), runBlocking { channels.sendMessage(channel, "hello") })
        RoomStore.addAdmin(channel, me, true)
        assertTrue(runBlocking { channels.canPostInChannel(channel) })
        assertTrue(runBlocking { channels.sendMessage(channel, "hello") } is SendResultPending)
        assertEquals(listOf("first post", "hello"), runBlocking { channels.fetchChatMessages(channel) }.messages.map { it.text })

        assertNull(runBlocking { channels.leaveChat(channel) })
        assertFalse(runBlocking { channels.canPostInChannel(channel) })
        assertEquals("td_400", runBlocking { channels.leaveChat(channel) })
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
}
