package app

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import app.contacts.App
import app.contacts.SignedIn
import app.telegram.CallController
import app.telegram.CallState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ChatServer

/** S1's call overlay and T13's call screens: a TDLib 1:1 call rings over the signed-in shell, is accepted and ended there. */
@RunWith(RobolectricTestRunner::class)
class CallOverlayTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()

    @After
    fun stop() = server.stop()

    @Test
    fun incomingCallIsAcceptedAndEndedFromTheOverlay() {
        val id = ringing("+1 555 010 7601", "+1 555 010 7602", "lee", false)
        // A tap on the ringing screen where the home's hidden SuperTelegram tab lies leaves the home's tab as it was.
        // Once the home beneath shows (twice, in whole runs on one machine, its tabs were not there yet when the ring was).
        rule.waitUntil(20_000) { rule.onAllNodesWithText("SuperTelegram Contacts").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("SuperTelegram Contacts").performClick()
        rule.onNodeWithText("Link Telegram").assertDoesNotExist()
        // The round Accept button sits above its caption.
        accept()
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected }
        rule.onNodeWithText("Incoming call from", substring = true).assertDoesNotExist()
        rule.onNodeWithText("Mute").assertExists()

        rule.onNodeWithContentDescription("End call").performClick()
        rule.waitUntil(20_000) { calls.activeCall.value == null }
        rule.onNodeWithContentDescription("End call").assertDoesNotExist()
        // The peer is told the call was discarded.
        while (!(peer.nextCall().let { it.id == id && it.state is TdApi.CallStateDiscarded })) Unit
        // Accepted while TDLib is slow to take the accept, and the peer hangs up and calls again: once TDLib refuses the
        // ended call's accept, the call answered since stays up.
        AccountStore.handleAfter(TdApi.AcceptCall::class.java, 6_000)
        val late = (peer.send(TdApi.CreateCall(me, protocol, false)) as TdApi.CallId).id
        rule.waitForText("Accept")
        accept()
        val refused = System.currentTimeMillis() + 7_000
        peer.send(TdApi.DiscardCall(late, false, "", 0, false, 0L))
        rule.waitForText("Call ended")
        AccountStore.handleAfter(TdApi.AcceptCall::class.java, 0)
        answeredUpPast(refused, peer, me, calls)
        // The microphone not allowed, the next ring's Accept asks for it and the screen turns; the peer hangs up and calls
        // back while 'Call ended' shows, and the microphone is then allowed: the new ring still rings.
        rule.onNodeWithContentDescription("End call").performClick()
        rule.waitUntil(20_000) { calls.activeCall.value == null }
        shadowOf(rule.activity.application).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val asked = (peer.send(TdApi.CreateCall(me, protocol, false)) as TdApi.CallId).id
        rule.waitForText("Accept")
        accept()
        val prompt = shadowOf(rule.activity).lastRequestedPermission
        rule.activityRule.scenario.recreate()
        peer.send(TdApi.DiscardCall(asked, false, "", 0, false, 0L))
        rule.waitForText("Call ended")
        peer.send(TdApi.CreateCall(me, protocol, false))
        rule.waitForText("Accept")
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)) }
        val later = System.currentTimeMillis() + 3_000
        rule.waitUntil(20_000) { calls.activeCall.value?.phase != CallState.Incoming || System.currentTimeMillis() > later }
        assertEquals(CallState.Incoming, calls.activeCall.value?.phase)
        accept()
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected }
        // A caller whose name starts with a flag (two regional indicators, one character as shown): the ring's initial is the whole flag.
        rule.onNodeWithContentDescription("End call").performClick()
        rule.waitUntil(20_000) { calls.activeCall.value == null }
        AccountStore.rename((peer.send(TdApi.GetMe()) as TdApi.User).id, "\uD83C\uDDE9\uD83C\uDDEA lee")
        peer.send(TdApi.CreateCall(me, protocol, false))
        rule.waitForText("Incoming call from \uD83C\uDDE9\uD83C\uDDEA lee Caller")
        rule.onNodeWithText("\uD83C\uDDE9\uD83C\uDDEA").assertExists()
    }

    @Test
    fun aVideoCallWithTheCameraRefusedIsAnsweredWithAudio() {
        shadowOf(rule.activity.application).denyPermissions(Manifest.permission.CAMERA)
        val first = ringing("+1 555 010 7603", "+1 555 010 7604", "noa", true)
        accept()
        // The microphone was allowed before: only the camera is asked for, and it is refused.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.toList())
        refuseAsked()
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected }
        // The next ring's microphone is refused, then allowed in Settings; the peer hangs up and calls back while
        // 'Call ended' shows: that ring answers.
        peer.send(TdApi.DiscardCall(first, false, "", 0, true, 0L))
        rule.waitUntil(20_000) { calls.activeCall.value == null }
        shadowOf(rule.activity.application).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val second = (peer.send(TdApi.CreateCall(me, protocol, false)) as TdApi.CallId).id
        rule.waitForText("Accept")
        accept()
        refuseAsked()
        rule.waitForText("Open Settings")
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        peer.send(TdApi.DiscardCall(second, false, "", 0, false, 0L))
        rule.waitForText("Call ended")
        peer.send(TdApi.CreateCall(me, protocol, false))
        rule.waitForText("Accept")
        accept()
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected }
    }

    @Test
    fun theSpeakerLeftOnShowsOnTheNextCall() {
        val first = ringing("+1 555 010 7605", "+1 555 010 7606", "ria", false)
        accept()
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected }
        rule.onNodeWithText("Speaker").performTouchInput { click(Offset(centerX, -34.dp.toPx())) }
        rule.waitForText("Earpiece")
        peer.send(TdApi.DiscardCall(first, false, "", 0, false, 0L))
        rule.waitUntil(20_000) { calls.activeCall.value == null }

        // The speakerphone is still on: the next call's button offers the earpiece.
        peer.send(TdApi.CreateCall(me, protocol, false))
        rule.waitForText("Accept")
        accept()
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected }
        rule.waitForText("Earpiece")
    }

    @Test
    fun theVoiceCallOnAPrivateChatsProfileCallsThePeerWhoAnswers() {
        val phone = "+1 555 010 7607"
        val me = AccountStore.addAccount(phone, "Uma", "Dialer", "umadials", null, null)
        val ned = AccountStore.addAccount("+1 555 010 7608", "Ned", "Answers", "nedanswers", null, null)
        AccountStore.sendText(ned, me, "ring me")
        val peer = TelegramCallTest.Peer("+1 555 010 7608")
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val calls = rule.signedInTelegram(phone).calls
        rule.signInOnLauncher(server, "uma", "pw")
        rule.openTab("Chats", "Ned Answers")
        rule.waitForText("ring me")

        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.onAllNodesWithText("Profile").onLast().performClick()
        rule.onNodeWithContentDescription("SuperTelegram voice call").performClick()
        val ringing = peer.nextCall()
        assertEquals(false, ringing.isVideo)
        peer.send(TdApi.AcceptCall(ringing.id, protocol))
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected }
        rule.onNodeWithText("Mute").performTouchInput { click(Offset(centerX, -34.dp.toPx())) }
        rule.waitForText("Unmute")
        // A tap on the call screen where the cover's hidden Back lies leaves the cover beneath.
        rule.onAllNodes(hasText("Back") and hasClickAction()).onLast().performClick()
        rule.onNodeWithText("Members").assertExists()
        // Turned after 3 s, the call screen's clock goes on from the connect.
        Thread.sleep(3_000)
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("0:00").assertDoesNotExist()
        rule.onNodeWithContentDescription("End call").performClick()
        rule.waitUntil(20_000) { peer.nextCall().state is TdApi.CallStateDiscarded }
        // Ended while TDLib still holds its creation, then called again: once TDLib takes them, no call is left ringing Ned.
        AccountStore.handleAfter(TdApi.CreateCall::class.java, 6_000)
        rule.openTab("Chats", "Ned Answers")
        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.onAllNodesWithText("Profile").onLast().performClick()
        rule.onNodeWithContentDescription("SuperTelegram voice call").performClick()
        rule.waitForText("Calling…")
        rule.onNodeWithContentDescription("End call").performClick()
        rule.onNodeWithContentDescription("SuperTelegram voice call").performClick()
        Thread.sleep(8_000)
        AccountStore.handleAfter(TdApi.CreateCall::class.java, 0)
        val told = HashMap<Int, TdApi.CallState>()
        while (true) peer.calls.poll(3, TimeUnit.SECONDS)?.let { told[it.id] = it.state } ?: break
        assertTrue(told.values.all { it is TdApi.CallStateDiscarded })
        // Ended while TDLib still holds its creation, then a log-out: its late failure leaves the next account's call up.
        AccountStore.handleAfter(TdApi.CreateCall::class.java, 12_000)
        rule.onNodeWithContentDescription("SuperTelegram voice call").performClick()
        rule.waitForText("Calling…")
        val aborted = System.currentTimeMillis() + 12_500
        rule.onNodeWithContentDescription("End call").performClick()
        // Back once the call screen has gone (while it shows, Back is its own).
        rule.waitForIdle()
        rule.activityRule.scenario.onActivity { repeat(2) { _ -> it.onBackPressedDispatcher.onBackPressed() } }
        val next = AccountStore.addAccount("+1 555 010 7611", "Ola", "Next", "olanext", null, null)
        AccountStore.sendText(ned, next, "call me")
        rule.logOutAndSignInAs("+1 555 010 7611")
        rule.openTab("Chats")
        AccountStore.handleAfter(TdApi.CreateCall::class.java, 0)
        peer.send(TdApi.CreateCall(next, protocol, false))
        rule.waitForText("Accept")
        accept()
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected }
        rule.waitUntil(20_000) { System.currentTimeMillis() > aborted }
        assertEquals(CallState.Connected, calls.activeCall.value?.phase)
        // Ola ends a call TDLib still holds the creation of and takes Ned's call meanwhile: once TDLib takes hers, his stays up.
        rule.onNodeWithContentDescription("End call").performClick()
        rule.openTab("Chats", "Ned Answers")
        rule.onAllNodes(hasContentDescription("More")).onLast().performClick()
        rule.onAllNodesWithText("Profile").onLast().performClick()
        // The call buttons show once TDLib has told the cover that the chat is a private one.
        rule.waitForDescription("SuperTelegram voice call")
        AccountStore.handleAfter(TdApi.CreateCall::class.java, 8_000)
        rule.onNodeWithContentDescription("SuperTelegram voice call").performClick()
        rule.waitForText("Calling…")
        val taken = System.currentTimeMillis() + 8_500
        AccountStore.handleAfter(TdApi.CreateCall::class.java, 0)
        rule.onNodeWithContentDescription("End call").performClick()
        answeredUpPast(taken, peer, next, calls)
        // Ned declines Ola's call while TDLib is slow to answer its creation ('Call ended'): his next ring still rings.
        rule.onNodeWithContentDescription("End call").performClick()
        while (peer.calls.poll(2, TimeUnit.SECONDS) != null) Unit
        AccountStore.answerAfter(TdApi.CreateCall::class.java, 2_000)
        rule.onNodeWithContentDescription("SuperTelegram voice call").performClick()
        val declined = peer.nextCall().id
        val created = System.currentTimeMillis() + 2_500
        peer.send(TdApi.DiscardCall(declined, false, "", 0, false, 0L))
        rule.waitForText("Call ended")
        AccountStore.answerAfter(TdApi.CreateCall::class.java, 0)
        rule.waitUntil(20_000) { calls.activeCall.value == null && System.currentTimeMillis() > created }
        peer.send(TdApi.CreateCall(next, protocol, false))
        rule.waitForText("Accept")
    }

    @Test
    fun aCallEndsWhenTheTelegramSessionEndsElsewhere() {
        ringing("+1 555 010 7609", "+1 555 010 7610", "sia", false)
        accept()
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected }
        // Terminated from another device: TDLib logs this client out and closes it (LoggingOut, Closing, Closed).
        runBlocking { (rule.activity.application as App).graph.telegram.client!!.sendAwait(TdApi.LogOut()) }
        rule.waitUntil(20_000) { calls.activeCall.value == null }
        rule.onNodeWithContentDescription("End call").assertDoesNotExist()
    }

    @Test
    fun anAcceptAnsweredLateLeavesTheNextRingRinging() {
        ringing("+1 555 010 7613", "+1 555 010 7614", "kit", false)
        // Accepted while TDLib is slow to answer the accept (the call connects meanwhile, as TDLib tells it), and ended.
        AccountStore.answerAfter(TdApi.AcceptCall::class.java, 20_000)
        accept()
        val answered = System.currentTimeMillis() + 21_000
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected }
        AccountStore.answerAfter(TdApi.AcceptCall::class.java, 0)
        rule.onNodeWithContentDescription("End call").performClick()
        rule.waitUntil(20_000) { calls.activeCall.value == null }
        // The peer's next ring still rings once the late answer has come.
        peer.send(TdApi.CreateCall(me, protocol, false))
        rule.waitForText("Accept")
        rule.waitUntil(30_000) { System.currentTimeMillis() > answered }
        rule.waitForIdle()
        assertEquals(CallState.Incoming, calls.activeCall.value?.phase)
        rule.onNodeWithText("Accept").assertExists()
    }

    private var me = 0L
    private lateinit var calls: CallController
    private lateinit var peer: TelegramCallTest.Peer

    private val protocol = TdApi.CallProtocol(true, true, 65, 92, CallController.supportedVersions)

    /** Taps the overlay's Accept, 45 dp above its label. */
    private fun accept() = rule.onNodeWithText("Accept").performTouchInput { click(Offset(centerX, -45.dp.toPx())) }

    /** [peer] calls [user] again, who answers: the call is still up once [late] (a late answer of TDLib's) has passed. */
    private fun answeredUpPast(late: Long, peer: TelegramCallTest.Peer, user: Long, calls: CallController) {
        peer.send(TdApi.CreateCall(user, protocol, false))
        rule.waitForText("Accept")
        accept()
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected && System.currentTimeMillis() > late }
        rule.waitForIdle()
        assertEquals(CallState.Connected, calls.activeCall.value?.phase)
    }

    /** Answers the last permission request with a refusal. */
    private fun refuseAsked() {
        val request = shadowOf(rule.activity).lastRequestedPermission
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)) }
    }

    /**
     * Signs the TDLib side in as [phone] and the own server as [user], with the microphone allowed; then the peer
     * [peerPhone] calls and the overlay rings. Gives the call's id.
     */
    private fun ringing(phone: String, peerPhone: String, user: String, video: Boolean): Int {
        me = AccountStore.addAccount(phone, user, "Callee", "${user}call", null, null)
        AccountStore.addAccount(peerPhone, user, "Caller", "${user}caller", null, null)
        peer = TelegramCallTest.Peer(peerPhone)
        calls = rule.signedInTelegram(phone).calls
        val graph = (rule.activity.application as App).graph
        graph.baseUrl.value = server.start()
        server.addUser(user, "secret")
        rule.onNode(hasText("Username") and hasSetTextAction()).performTextInput(user)
        rule.onNode(hasText("Password") and hasSetTextAction()).performTextInput("secret")
        rule.onNode(hasText("Sign in") and hasClickAction()).performScrollTo().performClick()
        rule.waitUntil(20_000) { graph.authState.value is SignedIn }
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)

        val id = (peer.send(TdApi.CreateCall(me, protocol, video)) as TdApi.CallId).id
        rule.waitUntil(20_000) { rule.onAllNodesWithText("call from $user Caller", substring = true).fetchSemanticsNodes().isNotEmpty() }
        return id
    }
}
