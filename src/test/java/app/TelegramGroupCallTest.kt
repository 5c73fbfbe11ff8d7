package app

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import app.telegram.CallController
import app.telegram.GroupCallEngine
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ChatServer

/** T14: the chat menu's Group call joins (or starts) the chat's call: connected (again after a reconnect), its speakers, the camera, leave (a join left on its way, or a leave answered late, ends nothing later); with the microphone refused, Leave closes it. */
@RunWith(RobolectricTestRunner::class)
class TelegramGroupCallTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun down() = server.stop()

    /** The chat's More > Group call. */
    private fun groupCall() {
        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.onNodeWithText("Group call").performClick()
    }

    @Test
    fun joinsShowsSpeakersSwitchesTheCameraAndLeaves() {
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val phone = "+1 555 011 1401"
        val me = AccountStore.addAccount(phone, "Gia", "Caller", "giacaller", null, null)
        val eve = AccountStore.addAccount("+1 555 011 1402", "Eve", "Group", "evegroup", null, null)
        AccountStore.sendText(eve, me, "call?")
        val next = "+1 555 011 1403"
        AccountStore.sendText(eve, AccountStore.addAccount(next, "Kit", "Next", "kitnext", null, null), "you too?")
        val telegram = rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "gia", "pw")
        rule.openTab("Chats", "Eve Group")
        rule.waitForText("call?")

        groupCall()
        rule.waitForText("Telegram group call")
        rule.waitForText("Connected")
        // The speakers poll (every 3 s) lists who is in the call: this account.
        rule.waitForText("Gia Caller", 15_000)
        // The network drops and comes back: "Reconnecting…" shows, then "Connected" again.
        val session = (telegram.databaseHolder.value as GroupCallEngine).groupInstance!!
        session.networkChanged(false)
        rule.waitForText("Reconnecting…")
        session.networkChanged(true)
        rule.waitForText("Connected")
        // A tap on the call screen's empty corner, over the chat's menu button beneath, opens no menu.
        val more = rule.onAllNodes(hasContentDescription("More")).onLast().fetchSemanticsNode().boundsInRoot.center
        rule.onAllNodes(isRoot()).onFirst().performTouchInput { click(more) }
        rule.waitForIdle()
        rule.onAllNodes(hasText("Group call")).assertCountEquals(0)
        // Eve's TDLib call, Back pressed on its ring and declined, leaves the group call on, its camera working.
        TelegramCallTest.Peer("+1 555 011 1402").send(TdApi.CreateCall(me, TdApi.CallProtocol(true, true, 65, 92, CallController.supportedVersions), false))
        rule.waitForText("Decline")
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Decline").performTouchInput { click(Offset(centerX, -45.dp.toPx())) }
        rule.waitForText("Call ended", present = false)
        rule.onNodeWithContentDescription("Start video").performClick()
        rule.waitForDescription("Stop video")
        rule.onNodeWithContentDescription("Leave").performClick()
        rule.waitForText("Left the call")
        // The ended call's last word stays a moment, then the chat is back.
        rule.waitForText("Telegram group call", 15_000, present = false)
        rule.waitForText("call?")
        // Leave tapped again while "Left the call" shows: the call screen still goes.
        groupCall()
        rule.waitForText("Connected")
        rule.onNodeWithContentDescription("Leave").performClick()
        rule.waitForText("Left the call")
        rule.onNodeWithContentDescription("Leave").performClick()
        rule.waitForText("Telegram group call", 15_000, present = false)
        // A leave TDLib answers late, tapped twice, then a new join: the late answer leaves the new call as it is.
        AccountStore.handleAfter(TdApi.LeaveGroupCall::class.java, 12_000)
        groupCall()
        rule.waitForText("Connected")
        val answered = System.currentTimeMillis() + 13_500
        rule.onNodeWithContentDescription("Leave").performClick()
        rule.onNodeWithContentDescription("Leave").performClick()
        rule.waitForText("Telegram group call", 15_000, present = false)
        AccountStore.handleAfter(TdApi.LeaveGroupCall::class.java, 0)
        groupCall()
        rule.waitForText("Connected")
        rule.waitUntil(15_000) { System.currentTimeMillis() > answered }
        rule.onNodeWithText("Connected").assertExists()
        rule.onNodeWithContentDescription("Leave").performClick()
        rule.waitForText("Telegram group call", 15_000, present = false)
        // A join left while TDLib still holds it, then a log-out: its late failure leaves the next account's call on.
        AccountStore.handleAfter(TdApi.CreateGroupCall::class.java, 10_000)
        groupCall()
        rule.waitForText("Connecting…")
        val failed = System.currentTimeMillis() + 11_000
        rule.onNodeWithContentDescription("Leave").performClick()
        rule.waitForText("Telegram group call", 15_000, present = false)
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.logOutAndSignInAs(next)
        AccountStore.handleAfter(TdApi.CreateGroupCall::class.java, 0)
        rule.openTab("Chats", "Eve Group")
        groupCall()
        rule.waitForText("Connected")
        rule.waitUntil(15_000) { System.currentTimeMillis() > failed }
        rule.onNodeWithText("Connected").assertExists()
    }

    @Test
    fun microphoneRefusedThenLeaveClosesTheCallScreen() {
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val phone = "+1 555 011 1411"
        val me = AccountStore.addAccount(phone, "Gia", "Refuses", "giarefuses", null, null)
        AccountStore.sendText(AccountStore.addAccount("+1 555 011 1412", "Eve", "Asks", "eveasks", null, null), me, "call?")
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "gia", "pw")
        rule.openTab("Chats", "Eve Asks")
        rule.waitForText("call?")
        groupCall()
        rule.waitUntil { shadowOf(rule.activity).lastRequestedPermission != null }
        val ask = shadowOf(rule.activity).lastRequestedPermission
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)) }
        rule.waitForText("Microphone permission needed — a group call cannot join without it.")
        // Leave closes the call screen that never joined: the chat is back.
        rule.onNodeWithContentDescription("Leave").performClick()
        rule.waitForText("Telegram group call", 15_000, present = false)
        rule.waitForText("call?")
    }
}
