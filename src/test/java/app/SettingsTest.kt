package app

import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import app.account.SettingsScreen
import app.contacts.App
import app.telegram.PhoneNeeded
import app.telegram.ReadyInfo
import app.telegram.TelegramRepository
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import app.contacts.DwGraph
import app.contacts.SignedIn
import app.theme.AppTheme
import app.ui.SettingsRoute
import app.ui.ThemeMode
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer
import win.discussion.nativeapp.MainActivity

/** A7: the own server's settings screen, signed in from the launcher against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    private fun openSettings(): DwGraph {
        val graph = (rule.activity.application as App).graph
        graph.baseUrl.value = server.start()
        server.addUser("alice", "secret")
        server.user("alice")!!.displayName = "Alice Settings"
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("alice")
        fields[1].performTextInput("secret")
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
        rule.waitUntil(5_000) { (graph.authState.value as? SignedIn)?.uid?.let { it > 0 } == true }
        rule.runOnUiThread { rule.activity.setContent { AppTheme(graph.themePreference.value) { SettingsRoute(graph) } } }
        return graph
    }

    private fun waitForText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun themeAndCallQualityAreShownAndStored() {
        val graph = openSettings()
        // The screen's profile load sets the shown quality; it must land before the choice below.
        waitForText("Alice Settings")
        rule.onNodeWithContentDescription("Dark").performClick()
        rule.onNodeWithContentDescription("Dark").assertIsSelected()
        assertEquals(ThemeMode.DARK, graph.themePreference.value)
        assertEquals("DARK", graph.context.getSharedPreferences("dw_chat", 0).getString("theme", null))
        rule.onNodeWithContentDescription("HD (720p)").performClick()
        rule.waitUntil(5_000) { server.user("alice")!!.videoQuality == "hd" }
        rule.onNodeWithContentDescription("HD (720p)").assertIsSelected()
    }

    @Test
    fun updateCheckReportsNewestBuildAnUpdateAndAnUnreachableServer() {
        val graph = openSettings()
        rule.onNodeWithText("Check for updates").performScrollTo().performClick()
        waitForText("This install is the newest published build.")
        server.publishBuild(2, "2.0", byteArrayOf(1, 2, 3))
        rule.onNodeWithText("Check for updates").performScrollTo().performClick()
        waitForText("Install new update to version 2.0?")
        graph.baseUrl.value = "http://127.0.0.1:1"
        rule.onNodeWithText("Check for updates").performScrollTo().performClick()
        waitForText("Couldn't reach the update server. Try again.")
    }

    @Test
    fun telegramSettingsTabShowsTheAccountAndLogsOut() {
        System.setProperty(TelegramRepository.API_ID_PROPERTY, "1")
        System.setProperty(TelegramRepository.API_HASH_PROPERTY, "hash")
        val graph = openSettings()
        AccountStore.addAccount("+15550007777", "Tess", "Ray", "tess", null, null)
        val tg = graph.inbox
        rule.waitUntil(5_000) { tg.authStateFlow.value is PhoneNeeded }
        runBlocking { tg.setPhoneNumber("+15550007777"); tg.checkAuthenticationCode(AccountStore.lastCode("+15550007777")) }
        rule.waitUntil(5_000) { tg.authStateFlow.value is ReadyInfo }
        var loggedOut = false
        rule.runOnUiThread { rule.activity.setContent { AppTheme { SettingsScreen(graph, {}, { loggedOut = true }) } } }
        waitForText("Tess Ray")
        rule.onNodeWithText("Log out").performClick()
        rule.onNodeWithText("Sign out of this account?").assertExists()
        rule.onAllNodes(hasText("Log out"))[2].performClick()
        rule.waitUntil(5_000) { loggedOut }
        rule.waitUntil(5_000) { tg.authStateFlow.value is PhoneNeeded }
        System.clearProperty(TelegramRepository.API_ID_PROPERTY)
        System.clearProperty(TelegramRepository.API_HASH_PROPERTY)
    }
}
