package app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.Client
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/** T9: a secret chat from the chat menu (SecretChatScreen over SecretChatManager) waits for the peer, then sends; its messages stand oldest first, the peer's show as they come; with a full page (50) a send made while reading older ones comes into view as with fewer. A log-out drops it and the chat search's (T7) hits, late ones too, and a send's late failure, a reload's late messages and a lookup's late Ready; a start TDLib answers after it stays with its account. A person renamed after the search found them (before the log-out too) is found under the new name, one who took a new username under that, and a found message of his chat opens its info under the new name; the Search opened again after it starts over. */
@RunWith(RobolectricTestRunner::class)
class TelegramSecretChatTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() {
        server.stop()
        AccountStore.answerAfter(TdApi.SearchChats::class.java, 0)
        AccountStore.answerAfter(TdApi.CreateNewSecretChat::class.java, 0)
        AccountStore.handleAfter(TdApi.CreateNewSecretChat::class.java, 0)
        AccountStore.handleAfter(TdApi.GetSecretChat::class.java, 0)
        AccountStore.handleAfter(TdApi.SendMessage::class.java, 0)
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        AccountStore.answerAfter(TdApi.GetSecretChat::class.java, 0)
        AccountStore.answerAfter(TdApi.GetChat::class.java, 0)
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
        AccountStore.handleAfter(TdApi.CheckAuthenticationCode::class.java, 0)
    }

    @Test
    fun startWaitForPeerThenSend() {
        val phone = "+1 555 010 9901"
        val me = AccountStore.addAccount(phone, "Al", "Ice", "alice9", null, null)
        val bobPhone = "+1 555 010 9902"
        val bob = AccountStore.addAccount(bobPhone, "Bob", "Peer", "bob9", null, null)
        AccountStore.sendText(bob, me, "psst")
        val next = "+1 555 010 9903"
        AccountStore.sendText(bob, AccountStore.addAccount(next, "Cy", "Ro", "cyro9", null, null), "yo")
        val repository = rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "alice", "pw")
        rule.openTab("Chats", "Bob Peer")
        rule.waitForText("psst")

        // While TDLib creates it, the secret chat's screen takes a tap where the chat beneath has psst's ⋯.
        val psstActions = rule.onNode(hasContentDescription("Message actions")).fetchSemanticsNode().boundsInRoot.center
        AccountStore.answerAfter(TdApi.CreateNewSecretChat::class.java, 3_000)
        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.onNodeWithText("Start secret chat").performClick()
        rule.waitForText("Starting the secret chat…")
        rule.onAllNodes(isRoot())[0].performTouchInput { click(psstActions) }
        rule.onNodeWithText("Reply").assertDoesNotExist()
        AccountStore.answerAfter(TdApi.CreateNewSecretChat::class.java, 0)
        rule.waitForText("Waiting for Bob Peer to accept the secret chat…")
        // Nothing goes through before the peer accepts.
        rule.onNode(hasSetTextAction() and hasText("Secret message")).performTextInput("too early")
        rule.onAllNodes(hasContentDescription("Send")).onLast().performClick()
        rule.waitForText("Not sent (td_400).")
        // Another, whose refusal TDLib answers only after the accept below (Bob's sign-in handled 3 s on, so the send is refused first).
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 8_000)
        AccountStore.handleAfter(TdApi.CheckAuthenticationCode::class.java, 3_000)
        rule.onNode(hasSetTextAction() and hasText("Secret message")).performTextInput("still early")
        rule.onAllNodes(hasContentDescription("Send")).onLast().performClick()

        // Bob's own device comes online and accepts; the chat opens for sending.
        val bobSends = signInOtherDevice(bobPhone)
        AccountStore.handleAfter(TdApi.CheckAuthenticationCode::class.java, 0)
        rule.waitForText("Not sent (td_400).", present = false)
        rule.waitForText("Not sent (td_400).")
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
        rule.onNode(hasSetTextAction() and hasText("Secret message")).performTextInput("hello bob")
        rule.onAllNodes(hasContentDescription("Send")).onLast().performClick()
        rule.waitForText("hello bob")
        // The send went through: the refusal from before goes.
        rule.waitForText("Not sent (td_400).", present = false)
        assertTrue(rule.onAllNodes(hasText("Waiting for", substring = true)).fetchSemanticsNodes().isEmpty())
        // Oldest first: a later message stands below the earlier one.
        rule.onNode(hasSetTextAction() and hasText("Secret message")).performTextInput("bye bob")
        rule.onAllNodes(hasContentDescription("Send")).onLast().performClick()
        rule.waitForText("bye bob")
        val top = { text: String -> rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("hello bob") < top("bye bob"))
        // Bob's message into the open secret chat shows.
        bobSends(TdApi.SendMessage(repository.secretChats.state.value!!.chatId!!, null, null, TdApi.MessageSendOptions(), null,
            TdApi.InputMessageText(TdApi.FormattedText("hi al", emptyArray()), null, false)))
        rule.waitForText("hi al")
        // Bob's answer that comes while the reload of Al's send waits for TDLib (its history answered 3 s late) stays once that reload lands.
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 3_000)
        rule.onNode(hasSetTextAction() and hasText("Secret message")).performTextInput("quick al")
        val quick = System.currentTimeMillis()
        rule.onAllNodes(hasContentDescription("Send")).onLast().performClick()
        rule.waitUntil(20_000) { System.currentTimeMillis() > quick + 1_500 }
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        bobSends(TdApi.SendMessage(repository.secretChats.state.value!!.chatId!!, null, null, TdApi.MessageSendOptions(), null,
            TdApi.InputMessageText(TdApi.FormattedText("quick bob", emptyArray()), null, false)))
        rule.waitForText("quick bob")
        rule.waitUntil(20_000) { System.currentTimeMillis() > quick + 6_000 }
        rule.onNodeWithText("quick bob").assertExists()
        // A reload TDLib answers only after the log-out shows none of Al's messages on the next account's secret chat with Bob.
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 12_000)
        bobSends(TdApi.SendMessage(repository.secretChats.state.value!!.chatId!!, null, null, TdApi.MessageSendOptions(), null,
            TdApi.InputMessageText(TdApi.FormattedText("late al", emptyArray()), null, false)))
        val answered = System.currentTimeMillis() + 14_000
        rule.activityRule.scenario.onActivity { repeat(2) { _ -> it.onBackPressedDispatcher.onBackPressed() } }
        rule.logOutAndSignInAs(next)
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        startSecretChatWith("Bob Peer")
        rule.waitForText("Secret message")
        rule.waitUntil(20_000) { System.currentTimeMillis() > answered }
        rule.onNodeWithText("hello bob").assertDoesNotExist()
        // Cy's send, whose chat lookup (Ready) TDLib answers only after the log-out, leaves the next account's chat with Bob, now offline, waiting.
        val di = "+1 555 010 9904"
        AccountStore.sendText(bob, AccountStore.addAccount(di, "Di", "Al", "dial9", null, null), "hi")
        AccountStore.answerAfter(TdApi.GetSecretChat::class.java, 12_000)
        rule.onNode(hasSetTextAction() and hasText("Secret message")).performTextInput("late cy")
        rule.onAllNodes(hasContentDescription("Send")).onLast().performClick()
        val ready = System.currentTimeMillis() + 14_000
        rule.activityRule.scenario.onActivity { repeat(2) { _ -> it.onBackPressedDispatcher.onBackPressed() } }
        bobSends(TdApi.LogOut())
        rule.logOutAndSignInAs(di)
        AccountStore.answerAfter(TdApi.GetSecretChat::class.java, 0)
        startSecretChatWith("Bob Peer")
        rule.waitForText("Waiting for Bob Peer to accept the secret chat…")
        rule.waitUntil(20_000) { System.currentTimeMillis() > ready }
        rule.waitForText("Waiting for Bob Peer to accept the secret chat…")
    }

    @Test
    fun aLogOutDropsTheSecretChatAndTheSearchSoTheNextAccountStartsItsOwn() {
        val phone = "+1 555 010 9911"
        val me = AccountStore.addAccount(phone, "Xe", "Na", "xena9", null, null)
        val next = "+1 555 010 9912"
        val you = AccountStore.addAccount(next, "Yu", "Ri", "yuri9", null, null)
        val bob = AccountStore.addAccount("+1 555 010 9913", "Bob", "Peer", "bobp9", null, null)
        AccountStore.sendText(bob, me, "psst")
        val carl = AccountStore.addAccount("+1 555 010 9914", "Carl", "Sea", "carl9", null, null)
        AccountStore.sendText(carl, you, "hey")
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "xena", "pw")
        rule.openTab("Chats", "Bob Peer")
        search("bob")
        rule.waitForText("@bobp9")
        // Searched again, answered only after the log-out below: the hits don't reach the next account.
        AccountStore.answerAfter(TdApi.SearchChats::class.java, 8_000)
        rule.onNodeWithContentDescription("Search chats").performImeAction()
        rule.waitForText("Searching…")
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.onNodeWithText("Start secret chat").performClick()
        rule.waitForText("Waiting for Bob Peer to accept the secret chat…")
        // A message still on its way at the log-out (it fails then) shows no 'Not sent' on the next account's secret chat.
        AccountStore.handleAfter(TdApi.SendMessage::class.java, 12_000)
        rule.onNode(hasSetTextAction() and hasText("Secret message")).performTextInput("too early")
        rule.onAllNodes(hasContentDescription("Send")).onLast().performClick()
        val answered = System.currentTimeMillis() + 13_000
        rule.activityRule.scenario.onActivity { repeat(2) { _ -> it.onBackPressedDispatcher.onBackPressed() } }
        rule.logOutAndSignInAs(next) { AccountStore.rename(bob, "Rob"); AccountStore.changeUsername(bob, "robp9") }
        AccountStore.answerAfter(TdApi.SearchChats::class.java, 0)
        AccountStore.handleAfter(TdApi.SendMessage::class.java, 0)
        // The next account's secret chat with Carl starts; the logged-out account's one with Bob is gone.
        startSecretChatWith("Carl Sea")
        rule.waitForText("Waiting for Carl Sea to accept the secret chat…")
        rule.waitUntil(20_000) { System.currentTimeMillis() > answered }
        rule.waitForText("Waiting for Carl Sea to accept the secret chat…")
        // The chat menu's Search opens empty: the logged-out account's hits are gone.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        search(null)
        rule.onNodeWithText("@bobp9").assertDoesNotExist()
        // Found once, Carl renames himself: searched by his new name, his hit bears it.
        rule.onNodeWithContentDescription("Search chats").performTextInput("carl")
        rule.onNodeWithContentDescription("Search chats").performImeAction()
        rule.waitForText("@carl9")
        AccountStore.rename(carl, "Cal")
        rule.onNodeWithContentDescription("Search chats").performTextReplacement("cal")
        rule.onNodeWithContentDescription("Search chats").performImeAction()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("@carl9") and hasText("Cal Sea")).fetchSemanticsNodes().isNotEmpty() }
        // He takes a new username too: searched by it, his hit bears it.
        AccountStore.changeUsername(carl, "calsea9")
        rule.onNodeWithContentDescription("Search chats").performTextReplacement("calsea")
        rule.onNodeWithContentDescription("Search chats").performImeAction()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("@calsea9")).fetchSemanticsNodes().isNotEmpty() }
        // Bob, found by the logged-out account, renamed himself and took a new username while no one was signed in: the next account finds him under both.
        rule.onNodeWithContentDescription("Search chats").performTextReplacement("robp")
        rule.onNodeWithContentDescription("Search chats").performImeAction()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("@robp9") and hasText("Rob Peer")).fetchSemanticsNodes().isNotEmpty() }
        // Carl's chat, listed before his rename: a found message of it opens its info under his new name while TDLib's answer is slow.
        rule.onNodeWithContentDescription("Search chats").performTextReplacement("calsea")
        rule.onNodeWithContentDescription("Search chats").performImeAction()
        rule.waitForText("@calsea9")
        rule.onNode(hasText("@calsea9")).performClick()
        rule.onNodeWithContentDescription("Search in chat").performTextInput("he")
        rule.onNodeWithContentDescription("Search in chat").performImeAction()
        // The found "hey" over the chat's own.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("hey")).fetchSemanticsNodes().size == 2 }
        AccountStore.answerAfter(TdApi.GetChat::class.java, 5_000)
        rule.onAllNodes(hasText("hey")).onLast().performClick()
        rule.waitForText("ID $carl")
        rule.onNodeWithText("Cal Sea").assertExists()
        // Back in Carl's chat, its menu's Search opens anew: its boxes empty, no earlier query's chat or hits under them.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        search(null)
        rule.onNodeWithText("@calsea9").assertDoesNotExist()
    }

    // TDLib answers each start 10 s late: the log-out and the next account's own start with Bob come first.
    @Test
    fun aStartAnsweredAfterALogOutStaysWithItsAccount() =
        startWithBobAcrossALogOut(2) { AccountStore.answerAfter(TdApi.CreateNewSecretChat::class.java, 10_000) }

    // TDLib takes up each start 10 s late: the log-out aborts the first, and its failure comes during the next account's start.
    @Test
    fun aStartAbortedByALogOutFailsNoOtherAccount() =
        startWithBobAcrossALogOut(3) { AccountStore.handleAfter(TdApi.CreateNewSecretChat::class.java, 10_000) }

    // TDLib takes up each secret chat lookup 12 s late: the log-out aborts the first, and its start ends during the next account's start.
    @Test
    fun aStartWhoseLookupALogOutAbortedEndsNoOtherAccountsStart() =
        startWithBobAcrossALogOut(4) { AccountStore.handleAfter(TdApi.GetSecretChat::class.java, 12_000) }

    private fun startWithBobAcrossALogOut(n: Int, slowStarts: () -> Unit) {
        val phone = "+1 555 010 99${n}1"
        val me = AccountStore.addAccount(phone, "Zo", "Ey", "zoey$n", null, null)
        val next = "+1 555 010 99${n}2"
        val you = AccountStore.addAccount(next, "Wu", "Ka", "wuka$n", null, null)
        val bob = AccountStore.addAccount("+1 555 010 99${n}3", "Bob", "Both", "bobb$n", null, null)
        AccountStore.sendText(bob, me, "psst")
        AccountStore.sendText(bob, you, "hey")
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "zoey", "pw")
        slowStarts()
        for (account in listOf(next, null)) {
            startSecretChatWith("Bob Both")
            rule.waitForText("Starting the secret chat…")
            if (account == null) break
            rule.activityRule.scenario.onActivity { repeat(2) { _ -> it.onBackPressedDispatcher.onBackPressed() } }
            rule.logOutAndSignInAs(account)
        }
        // Wu's own secret chat opens, waiting for Bob, not the logged-out account's.
        rule.waitForText("Waiting for Bob Both to accept the secret chat…", 30_000)
    }

    // TDLib answers the chat lookup of Zo's Start secret chat 12 s late, after the log-out: Wu's own start with Carl opens, none with Bob comes from Wu.
    @Test
    fun aStartWhoseChatLookupOutlastsALogOutStartsNoneForTheNextAccount() {
        val phone = "+1 555 010 9951"
        val me = AccountStore.addAccount(phone, "Zo", "Ey", "zoey5", null, null)
        val next = "+1 555 010 9952"
        AccountStore.sendText(AccountStore.addAccount("+1 555 010 9953", "Bob", "Both", "bobb5", null, null), me, "psst")
        AccountStore.sendText(AccountStore.addAccount("+1 555 010 9954", "Carl", "Sea", "carl5", null, null),
            AccountStore.addAccount(next, "Wu", "Ka", "wuka5", null, null), "yo")
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "zoey", "pw")
        rule.openTab("Chats", "Bob Both")
        rule.waitForText("psst")
        AccountStore.answerAfter(TdApi.GetChat::class.java, 12_000)
        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.onNodeWithText("Start secret chat").performClick()
        val answered = System.currentTimeMillis() + 13_000
        rule.waitForText("Secret chat")
        rule.activityRule.scenario.onActivity { repeat(2) { _ -> it.onBackPressedDispatcher.onBackPressed() } }
        rule.logOutAndSignInAs(next) { AccountStore.answerAfter(TdApi.GetChat::class.java, 0) }
        rule.waitUntil(20_000) { System.currentTimeMillis() > answered }
        startSecretChatWith("Carl Sea")
        rule.waitForText("Waiting for Carl Sea to accept the secret chat…")
    }

    // Back while TDLib is slow to answer the chat lookup of Start secret chat starts none: Start again later starts anew.
    @Test
    fun aBackWhileTheChatIsLookedUpStartsNone() {
        val phone = "+1 555 010 9971"
        val al = AccountStore.addAccount(phone, "Al", "Ice", "alice7", null, null)
        AccountStore.sendText(AccountStore.addAccount("+1 555 010 9972", "Bob", "Back", "bobk7", null, null), al, "psst")
        AccountStore.sendText(AccountStore.addAccount("+1 555 010 9973", "Carl", "Sea", "carl7", null, null), al, "yo")
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "alice", "pw")
        AccountStore.answerAfter(TdApi.GetChat::class.java, 4_000)
        startSecretChatWith("Bob Back")
        val answered = System.currentTimeMillis() + 5_000
        rule.waitForText("Start secret chat", present = false)
        rule.waitForIdle()
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("Secret chat", present = false)
        rule.waitUntil(20_000) { System.currentTimeMillis() > answered }
        AccountStore.answerAfter(TdApi.GetChat::class.java, 0)
        AccountStore.answerAfter(TdApi.CreateNewSecretChat::class.java, 3_000)
        startSecretChatWith("Bob Back")
        rule.waitForText("Starting the secret chat…")
        // Then Start secret chat in Carl's chat starts Carl's, not the one with Bob.
        rule.waitForText("Waiting for Bob Back to accept the secret chat…")
        rule.activityRule.scenario.onActivity { repeat(2) { _ -> it.onBackPressedDispatcher.onBackPressed() } }
        startSecretChatWith("Carl Sea")
        rule.waitForText("Waiting for Carl Sea to accept the secret chat…")
    }

    // A secret chat lists its newest 50 messages: one sent while Al reads older ones comes into view, as with fewer.
    @Test
    fun aFullSecretChatBringsTheOwnSendIntoView() {
        val phone = "+1 555 010 9961"
        AccountStore.sendText(AccountStore.addAccount("+1 555 010 9962", "Bob", "Peer", "bob6", null, null),
            AccountStore.addAccount(phone, "Al", "Ice", "alice6", null, null), "psst")
        val repository = rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "alice", "pw")
        // Bob's device accepts while TDLib is slow to answer the start's own lookup (Pending): the chat opens accepted all the same.
        AccountStore.answerAfter(TdApi.GetSecretChat::class.java, 6_000)
        startSecretChatWith("Bob Peer")
        rule.waitUntil(20_000) { repository.secretChats.state.value?.chatId != null }
        val created = System.currentTimeMillis()
        rule.waitUntil(20_000) { System.currentTimeMillis() > created + 2_000 }
        AccountStore.answerAfter(TdApi.GetSecretChat::class.java, 0)
        val bobSends = signInOtherDevice("+1 555 010 9962")
        rule.waitForText("Secret message")
        rule.waitForText("Waiting for Bob Peer to accept the secret chat…", present = false)
        for (i in 1..55) bobSends(TdApi.SendMessage(repository.secretChats.state.value!!.chatId!!, null, null, TdApi.MessageSendOptions(), null,
            TdApi.InputMessageText(TdApi.FormattedText("s$i", emptyArray()), null, false)))
        rule.waitForText("s55")
        rule.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText("s10"))
        rule.onNode(hasSetTextAction() and hasText("Secret message")).performTextInput("mine")
        rule.onAllNodes(hasContentDescription("Send")).onLast().performClick()
        rule.waitForText("mine")
        rule.onNodeWithText("mine").assertIsDisplayed()
    }

    /** Opens the chat menu's Search and, when given, submits [query] for the chats. */
    private fun startSecretChatWith(name: String) {
        rule.openTab("Chats", name)
        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.onNodeWithText("Start secret chat").performClick()
    }

    private fun search(query: String?) {
        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.onNode(hasText("Search") and hasClickAction()).performClick()
        rule.waitForDescription("Search chats")
        if (query == null) return
        rule.onNodeWithContentDescription("Search chats").performTextInput(query)
        rule.onNodeWithContentDescription("Search chats").performImeAction()
    }

    /** The peer signs in on a device of its own, a second TDLib client, which accepts the secret chat; returns its send. */
    private fun signInOtherDevice(phone: String): (TdApi.Function<*>) -> TdApi.Object? {
        val client = Client.create({}, null, null)
        fun send(function: TdApi.Function<*>): TdApi.Object? {
            val answer = LinkedBlockingQueue<TdApi.Object>()
            client.send(function, { answer.put(it) }, null)
            return answer.poll(10, TimeUnit.SECONDS)
        }
        val dir = File(System.getProperty("java.io.tmpdir"), "tdlib-peer-${System.nanoTime()}")
        send(TdApi.SetTdlibParameters(false, dir.path, File(dir, "files").path, null, true, true, true, true, 1, "stand-in", "en", "test", "", "1.0"))
        send(TdApi.SetAuthenticationPhoneNumber(phone, null))
        assertTrue(send(TdApi.CheckAuthenticationCode(AccountStore.lastCode(phone)!!)) is TdApi.Ok)
        return ::send
    }
}
