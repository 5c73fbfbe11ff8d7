/*
 * Exercises the app's call handling with two in-process TDLib clients. A Peer signs in as a second
 * account and places or ends calls, while the app side, signed in through signedInTelegram, is
 * polled through the phase of calls.activeCall. The first case covers accepting a call, a hang-up
 * from the peer, and a new call that rings while "Call ended" still shows. The second checks that
 * hanging up a failing outgoing call leaves nothing behind, so the next outgoing call stays in
 * Calling.
 */
package app

import androidx.compose.ui.test.junit4.createComposeRule
import app.telegram.CallController
import app.telegram.CallState
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.Client
import org.drinkless.tdlib.TdApi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** T13: an incoming 1:1 call through TelegramRepository.calls, from a second stand-in client as the peer, ends when the peer hangs up. */
@RunWith(RobolectricTestRunner::class)
class TelegramCallTest {
    @get:Rule
    val rule = createComposeRule()

    /** The other side: a stand-in TDLib client signed in as [phone], keeping the calls it is told of. */
    internal class Peer(phone: String) {
        // Filled on the client's update thread and drained by nextCall.
        val calls = LinkedBlockingQueue<TdApi.Call>()
        // The update handler keeps only UpdateCall and drops every other update.
        val client: Client = Client.create({ if (it is TdApi.UpdateCall) calls.add(it.call) }, null, null)

        // Turns the callback API into a blocking call: it waits up to 10 seconds, and the !!
        // throws if nothing came back by then.
        fun send(function: TdApi.Function<*>): TdApi.Object {
            val answer = LinkedBlockingQueue<TdApi.Object>()
            client.send(function, { answer.add(it) }, null)
            return answer.poll(10, TimeUnit.SECONDS)!!
        }

        fun nextCall(): TdApi.Call = calls.poll(10, TimeUnit.SECONDS)!!

        init {
            // The order matters: parameters first, then the phone number, and only then the code,
            // which AccountStore issues once the number has been sent.
            send(TdApi.SetTdlibParameters(false, "peer-$phone", "", null, false, false, false, false, 1, "stand-in", "en", "test", "", "1"))
            send(TdApi.SetAuthenticationPhoneNumber(phone, null))
            send(TdApi.CheckAuthenticationCode(AccountStore.lastCode(phone)))
        }
    }

    /**
     * Uses CallController.supportedVersions so the peer offers the same library versions the app
     * accepts.
     */
    private fun protocol() = TdApi.CallProtocol(true, true, 65, 92, CallController.supportedVersions)

    @Test
    fun incomingCallIsAcceptedAndEndsWhenThePeerHangsUp() {
        val me = AccountStore.addAccount("+1 555 010 7503", "Jo", "Callee", "jocall", null, null)
        AccountStore.addAccount("+1 555 010 7504", "Kai", "Caller", "kaicall", null, null)
        val peer = Peer("+1 555 010 7504")
        val calls = rule.signedInTelegram("+1 555 010 7503").calls

        // The cast throws if TDLib answers with an error instead of a CallId.
        val id = (peer.send(TdApi.CreateCall(me, protocol(), true)) as TdApi.CallId).id
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Incoming }
        calls.acceptCall()
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Connected }

        peer.send(TdApi.DiscardCall(id, false, "", 0, true, 0L))
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Ended }
        assertEquals("Call ended", calls.activeCall.value?.status)
        // The peer calls again while "Call ended" still shows: the new call rings.
        peer.send(TdApi.CreateCall(me, protocol(), false))
        rule.waitUntil(20_000) { calls.activeCall.value?.phase == CallState.Incoming }
    }

    @Test
    fun aHangUpWhileACallFailsToStartLeavesTheNextCallRinging() {
        AccountStore.addAccount("+1 555 010 7505", "Lu", "Dialer", "ludials", null, null)
        val other = AccountStore.addAccount("+1 555 010 7506", "Mo", "Answers", "moanswers", null, null)
        val peer = Peer("+1 555 010 7506")
        val calls = rule.signedInTelegram("+1 555 010 7505").calls
        // Ended before TDLib answers; the call is refused (no such user).
        calls.startOutgoingCall(999_999L, false)
        calls.hangUp()
        rule.waitUntil(20_000) { calls.activeCall.value?.status == "Call failed: USER_ID_INVALID" }
        rule.waitUntil(20_000) { calls.activeCall.value == null }

        calls.startOutgoingCall(other, false)
        assertEquals(TdApi.CallStatePending::class.java, peer.nextCall().state.javaClass)
        // Waits a second so a late effect of the earlier hang-up would have time to end the new
        // call before the phase is checked.
        Thread.sleep(1000)
        assertEquals(CallState.Calling, calls.activeCall.value?.phase)
    }
}
