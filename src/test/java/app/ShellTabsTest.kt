package app

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.contacts.SignedIn
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/** S2 from the launcher: signed in, the shell's Chats and Contacts tabs list the TDLib account's chats and contacts; a tap opens the chat; Profile shows the account. */
@RunWith(RobolectricTestRunner::class)
class ShellTabsTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    private fun shown(text: String) = rule.waitForText(text, 10_000)

    @Test
    fun chatsAndContactsTabsOpenTheTappedOne() {
        val phone = "+1 555 010 7001"
        val me = AccountStore.addAccount(phone, "Sam", "Shell", "sam", null, null)
        val ada = AccountStore.addAccount("+1 555 010 7002", "Ada", "Lovelace", "ada", null, null)
        val bob = AccountStore.addAccount("+1 555 010 7003", "Bob", "Builder", "bob", null, null)
        AccountStore.addContact(me, ada)
        AccountStore.sendText(bob, me, "hello from bob")
        AccountStore.sendText(ada, me, "hi from ada")
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "sam", "pw")

        rule.openTab("Chats", "Bob Builder")
        shown("hello from bob")
        rule.openTab("Contacts")
        shown("Ada Lovelace")
        // Leaving the chat closes it in TDLib.
        rule.waitUntil(10_000) { !AccountStore.isOpen(me, bob) }
        rule.onNodeWithText("hello from bob").assertDoesNotExist()
        rule.onNodeWithText("Bob Builder").assertDoesNotExist()
        rule.onNodeWithText("Ada Lovelace").performClick()
        shown("hi from ada")
        // The Profile tab: the account's phone as TDLib gives it (digits), with one "+".
        rule.openTab("Profile")
        shown("+15550107001")
        // Sam renames himself (TDLib tells UpdateUser): the tab shows his new name.
        AccountStore.rename(me, "Samuel")
        shown("Samuel Shell")
        // Ada renames herself: the Contacts tab shows her new name.
        AccountStore.rename(ada, "Ava")
        rule.openTab("Contacts")
        shown("Ava Lovelace")
        // Dee, a new contact, renames herself while Telegram is slow to hand out her details to the tab: the tab,
        // opened again, shows her new name, not the one the slow answer held.
        val dee = AccountStore.addAccount("+1 555 010 7004", "Dee", "Doe", "deedoe", null, null)
        AccountStore.addContact(me, dee)
        AccountStore.answerAfter(TdApi.GetUser::class.java, 3_000)
        rule.openTab("Chats")
        rule.openTab("Contacts")
        val asked = System.currentTimeMillis() + 1_000
        rule.waitUntil(5_000) { System.currentTimeMillis() > asked }
        AccountStore.rename(dee, "Di")
        AccountStore.answerAfter(TdApi.GetUser::class.java, 0)
        shown("Ava Lovelace")
        rule.openTab("Chats")
        rule.openTab("Contacts")
        shown("Ava Lovelace")
        rule.onNodeWithText("Dee Doe").assertDoesNotExist()
        rule.onNodeWithText("Di Doe").assertExists()
    }

    @Test
    fun logOutInSettingsThenSignInAgainShowsTheTabsNotTheLastChat() {
        val phone = "+1 555 010 7011"
        val me = AccountStore.addAccount(phone, "Sue", "Shell", "sue", null, null)
        val bob = AccountStore.addAccount("+1 555 010 7012", "Bo", "Builder", "bo", null, null)
        val sid = AccountStore.addAccount("+1 555 010 7013", "Sid", "Shell", "sidshell", null, null)
        val cy = AccountStore.addAccount("+1 555 010 7014", "Cy", "Contact", "cycontact", null, null)
        AccountStore.addContact(me, cy)
        AccountStore.addContact(sid, cy)
        AccountStore.sendText(bob, me, "hello from bo")
        val unread = AccountStore.sendText(bob, sid, "hello sid")
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "sue", "pw")
        rule.openTab("Contacts")
        shown("Cy Contact")
        rule.openTab("Chats", "Bo Builder")
        shown("Load earlier messages")
        // Attach counts as typing; the chat's lookup for it is answered after the log-out.
        AccountStore.answerAfter(TdApi.GetUser::class.java, 10_000)
        rule.onNodeWithContentDescription("Attach").performClick()
        // Bo writes twice while TDLib is slow to hand out the chat's history: the open chat's read waits, another behind it.
        AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 6_000)
        AccountStore.sendText(bob, me, "one more")
        AccountStore.sendText(bob, me, "and another")
        // Signed in again, as another account; Cy renames herself while no one is signed in.
        rule.logOutAndSignInAs("+1 555 010 7013", 10_000) {
            AccountStore.rename(cy, "Cyd")
            AccountStore.answerAfter(TdApi.GetUser::class.java, 0)
            AccountStore.answerAfter(TdApi.GetChatHistory::class.java, 0)
        }
        // The shell opens on its tabs: the chat open before the log-out stays closed.
        shown("Join a group")
        // Past the late history, Sid's chat with Bo, which he has not opened, is still unread.
        assertTrue(runCatching { rule.waitUntil(9_000) { AccountStore.lastRead(sid, bob) == unread } }.isFailure)
        rule.onNodeWithText("Load earlier messages").assertDoesNotExist()
        // The Contacts tab shows Cy's name as it is now, not as the first account's session knew it.
        rule.openTab("Contacts")
        shown("Cyd Contact")
        // The chat with Bo, opened by the first account, is opened anew: its unread message is read.
        rule.openTab("Chats", "Bo Builder")
        shown("hello sid")
        rule.waitUntil(20_000) { AccountStore.lastRead(sid, bob) == unread }
        // Past the late lookup, Bo is not told that Sid, who typed nothing, is typing.
        assertTrue(runCatching { rule.waitUntil(12_000) { AccountStore.chatAction(sid, bob) != null } }.isFailure)
    }

    @Test
    fun theSettingsTabOpensWhileTheOwnServerIsUnreachable() {
        val phone = "+1 555 010 7021"
        AccountStore.addAccount(phone, "Sal", "Shell", "sal", null, null)
        rule.signedInTelegram(phone)
        val graph = rule.signInOnLauncher(server, "sal", "pw")
        rule.openTab("Contacts")
        server.stop()
        // The tab's session refresh (SettingsScreen) fails; it threw out of the screen's effect.
        rule.openTab("Settings")
        shown("Import chat history")
        rule.waitForIdle()
        assertTrue(graph.authState.value is SignedIn)
    }
}
