package app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.telegram.PhoneNeeded
import app.telegram.ReadyInfo
import app.telegram.TelegramRepository
import org.drinkless.tdlib.AccountStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/** T1 from the launcher: the shell's TDLib sign-in (phone, code, 2-step password), then sign out. */
@RunWith(RobolectricTestRunner::class)
class TelegramAuthTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() {
        server.stop()
        System.clearProperty(TelegramRepository.API_ID_PROPERTY)
        System.clearProperty(TelegramRepository.API_HASH_PROPERTY)
    }

    @Test
    fun phoneCodePasswordSignInThenSignOut() {
        System.setProperty(TelegramRepository.API_ID_PROPERTY, "1")
        System.setProperty(TelegramRepository.API_HASH_PROPERTY, "stand-in")
        val phone = "+1 555 010 4242"
        val userId = AccountStore.addAccount(phone, "Tess", "Gram", "tess", "hunter2", "pet")
        // From the launcher: signed in on the own server, the shell offers the TDLib sign-in.
        val graph = rule.signInOnLauncher(server, "alice", "secret")
        val telegram = graph.inbox
        // Not linked yet, the home's SuperTelegram tab offers the link (no endless spinner).
        rule.waitForText("SuperTelegram Contacts")
        rule.onNodeWithText("SuperTelegram Contacts").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Link Telegram") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Chats and History").performClick()
        rule.linkTelegram()

        rule.waitUntil(20_000) { rule.onAllNodesWithText("Log in to Telegram").fetchSemanticsNodes().isNotEmpty() }
        // A number typed wrong (another account's): Back mid-way, and the sign-in starts over at the phone number.
        val other = AccountStore.addAccount("+1 555 010 4243", "Other", "One", "other", null, null)
        AccountStore.sendText(other, userId, "hi Tess")
        rule.enter("Phone number", "+1 555 010 4243", "Continue")
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Enter the code").fetchSemanticsNodes().isNotEmpty() }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.linkTelegram()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Log in to Telegram").fetchSemanticsNodes().isNotEmpty() }
        rule.enter("Phone number", phone, "Continue")
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Enter the code").fetchSemanticsNodes().isNotEmpty() }
        val code = AccountStore.lastCode(phone)!!
        rule.enter("Code", if (code == "00000") "11111" else "00000", "Verify")
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Telegram rejected that — check what you typed.").fetchSemanticsNodes().isNotEmpty() }
        rule.enter("Code", code, "Verify")
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Password hint: pet").fetchSemanticsNodes().isNotEmpty() }
        rule.enter("Password", "hunter2", "Unlock")
        // Signed in, the Telegram screen closes onto the shell's tabs.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Contacts").fetchSemanticsNodes().isNotEmpty() }

        val ready = telegram.authStateFlow.value as ReadyInfo
        assertEquals(userId, ready.userId)
        assertEquals("Tess Gram (@tess)", ready.readyCaption)
        // Back on the home, its menu unlinks: TDLib logs out.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("Chats and History")
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Unlink Telegram").performClick()
        rule.waitUntil(20_000) { telegram.authStateFlow.value is PhoneNeeded }
        assertTrue(telegram.currentUser.value == null)
        // Unlinked, the tab offers the link again and no longer lists the account's chats.
        rule.onNodeWithText("SuperTelegram Contacts").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Link Telegram") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Other One").assertDoesNotExist()
    }
}
