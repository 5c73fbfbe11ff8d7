package app

import androidx.lifecycle.Lifecycle
import app.push2.pushRegistrar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** M6: when the app goes to background, the push registration gets the stand-in's token and keeps it (prefs dw_push). */
@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    @get:Rule
    val rule = launcherRule()

    @Test
    fun m6GoingToBackgroundRegistersAndKeepsThePushToken() {
        val prefs = rule.activity.getSharedPreferences("dw_push", 0)
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        rule.waitUntil(20_000) { prefs.getString("fcm_token", null) != null }
        val token = prefs.getString("fcm_token", null)
        assertNotNull(pushRegistrar.token)
        assertEquals(pushRegistrar.token, token)
    }
}
