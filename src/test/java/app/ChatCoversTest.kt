/*
 * Drives the TDLib chat cover screens inside a plain compose rule. Each test seeds accounts (and
 * messages or a contact) in AccountStore, signs TDLib in as the first account, and sets content
 * that shows the current cover if one is set, or else the starting screen. A screen opens a cover
 * by handing a composable to openCover, which stores it in the shared cover state so the next
 * recomposition shows it. One test goes from search to a chat, one of its messages and then a
 * profile; the other goes from a chat's profile to its members and then a person's profile.
 */
package app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.chat.ui2.ChatMembersScreen
import app.chat.ui2.ChatProfileScreen
import app.chat.ui2.ChatSearchScreen
import app.chat.ui2.UserProfileScreen
import app.contacts.App
import org.drinkless.tdlib.AccountStore
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The covers of the TDLib chat screen: search (T7), and the chat's profile, members and a person's profile. */
@RunWith(RobolectricTestRunner::class)
class ChatCoversTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Held in Compose state so that assigning it recomposes the content. Null means the starting
     * screen shows, and each new cover replaces the last one rather than stacking on it.
     */
    private var cover by mutableStateOf<(@Composable () -> Unit)?>(null)
    private val openCover: (@Composable () -> Unit) -> Unit = { cover = it }

    /**
     * TDLib answers asynchronously, so every check on screen text waits up to 10 s.
     */
    private fun waitFor(text: String) = rule.waitForText(text, 10_000)

    @Test
    fun searchFindsAChatAndItsMessage() {
        val phone = "+1 555 010 7401"
        val me = AccountStore.addAccount(phone, "Sia", "Search", "sia", null, null)
        val dan = AccountStore.addAccount("+1 555 010 7402", "Dan", "Finder", "danfinder", null, null)
        AccountStore.sendText(dan, me, "lunch at noon?")
        AccountStore.sendText(dan, me, "the report is ready")
        rule.signedInTelegram(phone)
        val graph = ApplicationProvider.getApplicationContext<App>().graph

        // The Elvis operator falls back to the search screen only while no cover has been opened.
        rule.setContent { cover?.invoke() ?: ChatSearchScreen(graph, openCover) }
        rule.onNodeWithContentDescription("Search chats").performTextInput("finder")
        rule.onNodeWithContentDescription("Search chats").performImeAction()
        waitFor("Dan Finder")
        rule.onNodeWithText("Dan Finder").performClick()
        rule.onNodeWithContentDescription("Search in chat").performTextInput("report")
        rule.onNodeWithContentDescription("Search in chat").performImeAction()
        waitFor("the report is ready")
        // The in-chat search for "report" leaves out Dan's other message.
        rule.onNodeWithText("lunch at noon?").assertDoesNotExist()
        rule.onNodeWithText("the report is ready").performClick()
        // Tapping the found message leads to a cover that reads 'Private chat' and shows Dan's id.
        waitFor("Private chat")
        rule.onNodeWithText("ID $dan").assertExists()
    }

    @Test
    fun profileOpensMembersAndAPerson() {
        val phone = "+1 555 010 7411"
        val me = AccountStore.addAccount(phone, "Pia", "Profile", "pia", null, null)
        val eve = AccountStore.addAccount("+1 555 010 7412", "Eve", "Member", "evemember", null, null)
        AccountStore.addContact(me, eve)
        rule.signedInTelegram(phone)
        val graph = ApplicationProvider.getApplicationContext<App>().graph
        // Opens a person's profile as a cover, and passes openCover on so that profile can open
        // further covers.
        val openUser: (Long) -> Unit = { id -> openCover { UserProfileScreen(graph, id, openCover) } }

        rule.setContent {
            // Eve's id and name are passed in directly, and the members screen is built lazily by
            // the lambda.
            cover?.invoke() ?: ChatProfileScreen(graph, openCover, openUser, { ChatMembersScreen(graph, openCover) }, eve, "Eve")
        }
        waitFor("Private chat")
        rule.onNodeWithText("Members").performClick()
        // A member row shows the full name, two spaces, then the @username.
        waitFor("Eve Member  @evemember")
        rule.onNodeWithText("Eve Member  @evemember").performClick()
        waitFor("@evemember")
        rule.onNodeWithText("ID $eve").assertExists()
    }
}
