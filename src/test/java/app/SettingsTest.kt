package app

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import app.telegram.PhoneNeeded
import org.drinkless.tdlib.AccountStore
import app.contacts.DwGraph
import app.contacts.SignedOut
import app.ui.ThemeMode
import android.Manifest
import android.app.NotificationManager
import androidx.lifecycle.Lifecycle
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** A7 (and A6's answering hours): the settings, signed in from the launcher: the Settings tab's "Calls" screen (the own server's settings) and the tab's TDLib account and its details. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    private fun openSettings(): DwGraph {
        val phone = "+1 555 010 8001"
        AccountStore.addAccount(phone, "Tess", "Ray", "tess", null, null)
        rule.signedInTelegram(phone)
        val graph = rule.signInOnLauncher(server, "alice", "secret")
        server.user("alice")!!.displayName = "Alice Settings"
        rule.openTab("Settings", "Calls")
        return graph
    }

    private fun waitForText(text: String) = rule.waitForText(text, 20_000)

    @Test
    fun themeAndCallQualityAreShownAndStored() {
        val graph = openSettings()
        // The screen's profile load sets the shown quality; it must land before the choice below.
        waitForText("Alice Settings")
        rule.onNodeWithContentDescription("Dark").performScrollTo().performClick()
        rule.onNodeWithContentDescription("Dark").assertIsSelected()
        assertEquals(ThemeMode.DARK, graph.themePreference.value)
        assertEquals("DARK", graph.context.getSharedPreferences("dw_chat", 0).getString("theme", null))
        rule.onNodeWithContentDescription("HD (720p)").performScrollTo().performClick()
        rule.waitUntil(20_000) { server.user("alice")!!.videoQuality == "hd" }
        rule.onNodeWithContentDescription("HD (720p)").assertIsSelected()
        // SD picked while the server is slow to answer, then FHD: SD's late answer leaves FHD shown, as the server has it.
        val slow = server.holdNext("/api/auth/profile")
        rule.onNodeWithContentDescription("SD (540p)").performScrollTo().performClick()
        rule.waitUntil(20_000) { server.user("alice")!!.videoQuality == "sd" }
        rule.onNodeWithContentDescription("FHD (1080p)").performScrollTo().performClick()
        rule.waitUntil(20_000) { server.user("alice")!!.videoQuality == "fhd" }
        slow()
        Thread.sleep(2_000)
        rule.onNodeWithContentDescription("FHD (1080p)").assertIsSelected()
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
    fun answeringHoursAreSavedTrimmedAndAWrongOneIsRefused() {
        openSettings()
        waitForText("Alice Settings")
        fun hours(from: String, to: String, zone: String) {
            listOf("From" to from, "To" to to, "Time zone" to zone).forEach { (label, text) ->
                rule.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(text)
            }
            rule.onAllNodes(hasText("Save") and hasClickAction())[0].performScrollTo().performClick()
        }
        hours(" 9:00", "17:30 ", "Europe/Paris")
        waitForText("Saved. The page answers 9:00–17:30, Europe/Paris.")
        val alice = server.user("alice")!!
        assertEquals(listOf("9:00", "17:30", "Europe/Paris"), listOf(alice.hoursFrom, alice.hoursTo, alice.hoursTz))
        hours("18:00", "09:00", "Europe/Paris")
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Hours need HH:MM", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("17:30", server.user("alice")!!.hoursTo)
    }

    @Test
    fun systemSwitchesChangedWhileAwayShowOnReturn() {
        openSettings()
        waitForText("Alice Settings")
        rule.onNodeWithText("On").assertExists()
        rule.onNodeWithText("Microphone: not allowed").assertExists()
        // The user turns the app's notifications off and allows the microphone in the system settings, and comes back.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        shadowOf(rule.activity.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.waitForText("On", present = false)
        rule.waitForText("Microphone: allowed")
    }

    @Test
    fun signOutOfTheOwnServerReturnsToTheSignInForm() {
        val graph = openSettings()
        waitForText("Alice Settings")
        val token = graph.sessionStore.getToken()
        rule.onNodeWithText("Sign out").performScrollTo().performClick()
        waitForText("Sign in to message your contacts")
        assertEquals(SignedOut, graph.authState.value)
        // The server has dropped the session: its token no longer signs alice in (a call it started would go on as hers).
        val me = Request.Builder().url(server.baseUrl() + "/api/auth/me").header("Authorization", "Bearer $token").build()
        assertEquals(true, JSONObject(OkHttpClient().newCall(me).execute().body!!.string()).getBoolean("anonymous"))
    }

    @Test
    fun telegramSettingsTabShowsTheAccountAndLogsOut() {
        val graph = openSettings()
        val tg = graph.inbox
        // The Calls screen covers the tabs: a tap where the bar lies beneath it changes no tab.
        rule.onNode(hasText("Profile") and hasClickAction()).performClick()
        rule.onNodeWithText("Done").performClick()
        waitForText("Import chat history")
        waitForText("Tess Ray")
        // The header opens the account's details; Back closes them, back on the tab (not out of the shell).
        rule.onNodeWithText("Tess Ray").performClick()
        waitForText("ID ${tg.myUserId}")
        // Tess renames herself on another device (TDLib tells UpdateUser): the open details show her new name.
        AccountStore.rename(tg.myUserId, "Tessa")
        waitForText("Tessa Ray")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitForText("Import chat history")
        rule.onNodeWithText("Log out").performClick()
        rule.onNodeWithText("Sign out of this account?").assertExists()
        rule.onAllNodes(hasText("Log out"))[2].performClick()
        rule.waitUntil(20_000) { tg.authStateFlow.value is PhoneNeeded }
        waitForText("Log in to Telegram")
    }
}
