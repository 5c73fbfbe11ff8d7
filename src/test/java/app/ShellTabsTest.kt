package app

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.chat.ui2.ContactsContent
import app.chat.ui2.ContactsScreen
import app.contacts.App
import org.drinkless.tdlib.AccountStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S2: the shell's Chats and Contacts tabs list the TDLib account's chats and contacts; a tap opens one. */
@RunWith(RobolectricTestRunner::class)
class ShellTabsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun chatsAndContactsTabsOpenTheTappedOne() {
        val phone = "+1 555 010 7001"
        val me = AccountStore.addAccount(phone, "Sam", "Shell", "sam", null, null)
        val ada = AccountStore.addAccount("+1 555 010 7002", "Ada", "Lovelace", "ada", null, null)
        val bob = AccountStore.addAccount("+1 555 010 7003", "Bob", "Builder", "bob", null, null)
        AccountStore.addContact(me, ada)
        AccountStore.sendText(bob, me, "hello")
        rule.signedInTelegram(phone)
        val graph = ApplicationProvider.getApplicationContext<App>().graph

        var opened: Pair<Long, String>? = null
        var tab by mutableStateOf(0)
        rule.setContent {
            if (tab == 0) ContactsScreen(graph, 0, onShowGroups = {}, onGroupAction = { id, title -> opened = id to title })
            else ContactsContent(graph, 1, onGroupAction = { opened = it.id to it.name })
        }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Bob Builder").fetchSemanticsNodes().isNotEmpty() }
        // Only chats with a last message are listed, over it.
        rule.onNodeWithText("hello").assertExists()
        rule.onNodeWithText("Ada Lovelace").assertDoesNotExist()
        rule.onNodeWithText("Bob Builder").performClick()
        assertEquals(bob to "Bob Builder", opened)
        tab = 1
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Ada Lovelace").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Bob Builder").assertDoesNotExist()
        rule.onNodeWithText("Ada Lovelace").performClick()
        assertEquals(ada to "Ada Lovelace", opened)
    }
}
