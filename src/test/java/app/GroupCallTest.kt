package app

import androidx.compose.ui.test.junit4.createComposeRule
import app.telegram.CallState2
import org.drinkless.tdlib.AccountStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** T14: joining a chat's group call starts one, reaches Connected, and leaving ends it. */
@RunWith(RobolectricTestRunner::class)
class GroupCallTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun joinConnectsAndLeaveEnds() {
        val me = AccountStore.addAccount("+1 555 010 7401", "Gia", "Caller", "gia", null, null)
        val eve = AccountStore.addAccount("+1 555 010 7402", "Eve", "Group", "eve", null, null)
        AccountStore.sendText(eve, me, "call?")
        val telegram = rule.signedInTelegram("+1 555 010 7401")

        val calls = telegram.groupCallManager.value
        calls.beginJoin(eve)
        rule.waitUntil(10_000) { calls.readOnlyState.value?.phase == CallState2.Connected }
        rule.waitUntil(10_000) { calls.readOnlyState.value?.speakers?.size == 1 }

        calls.leaveCall()
        rule.waitUntil(10_000) { calls.readOnlyState.value?.phase == CallState2.Ended }
        assertEquals("Left the call", calls.readOnlyState.value?.status)
    }
}
