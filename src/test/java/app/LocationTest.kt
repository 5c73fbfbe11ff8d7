package app

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.chat.ui2.MAPS_API_KEY_PROPERTY
import org.drinkless.tdlib.AccountStore
import org.drinkless.tdlib.TdApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Locale
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ChatServer

/**
 * M4 in a TDLib chat, under a locale with a decimal comma: a received location, previewed in the chat list, opens in a
 * maps app; the Location sheet, location refused, says so and sends typed coordinates, then, on the map, the last known fix that it centres the pin and camera on.
 */
@RunWith(RobolectricTestRunner::class)
class LocationTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()
    private val locale = Locale.getDefault()

    @After
    fun down() {
        server.stop()
        System.clearProperty(MAPS_API_KEY_PROPERTY)
        Locale.setDefault(locale)
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 0)
    }

    @Test
    fun m4AReceivedPlaceOpensTypedAndLastKnownPlacesAreSent() {
        // A locale with a decimal comma: the chat list, the bubble, the sheet and the URI keep the dot.
        Locale.setDefault(Locale.GERMANY)
        val phone = "+1 555 010 8401"
        val me = AccountStore.addAccount(phone, "Lou", "Cation", "loucation", null, null)
        val pat = AccountStore.addAccount("+1 555 010 8402", "Pat", "Places", "patplaces", null, null)
        // Greenwich, a longitude under 0.001: the link still names it in plain decimals.
        AccountStore.sendLocation(pat, me, 51.4769, -0.0005)
        rule.signedInTelegram(phone)
        rule.signInOnLauncher(server, "lou", "pw")
        rule.openTab("Chats")
        rule.waitForText("Location 51.47690, -0.00050")
        rule.onNode(hasText("Pat Places") and hasClickAction()).performClick()
        rule.waitForText("Open in Maps")
        rule.onNodeWithText("Open in Maps").performClick()
        assertEquals("geo:51.4769,-0.0005", shadowOf(rule.activity).nextStartedActivity.data.toString())
        // No maps app on the device: Open in Maps says so (here and in the sheet below), rather than closing the app.
        val apps = shadowOf(rule.activity.application).apply { checkActivities(true) }
        rule.onNodeWithText("Open in Maps").performClick()
        assertEquals("No app can show that place.", ShadowToast.getTextOfLatestToast())
        apps.checkActivities(false)

        // Location refused: the sheet says so and takes typed coordinates.
        rule.onNodeWithContentDescription("Location").performClick()
        rule.waitUntil { shadowOf(rule.activity).lastRequestedPermission != null }
        val ask = shadowOf(rule.activity).lastRequestedPermission
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(-1, -1)) }
        rule.waitForText("Location is off. You can still enter a place below.")
        rule.onNode(hasText("Latitude") and hasSetTextAction()).performTextInput("48.8584")
        rule.onNode(hasText("Longitude") and hasSetTextAction()).performTextInput("2.2945")
        ShadowToast.reset()
        apps.checkActivities(true)
        rule.onAllNodesWithText("Open in Maps").onLast().performClick()
        assertEquals("No app can show that place.", ShadowToast.getTextOfLatestToast())
        apps.checkActivities(false)
        rule.onNodeWithText("Confirm location").performClick()
        rule.waitForText("Location 48.85840, 2.29450")

        // With a Maps key the sheet shows the map (here the maps view can only show that Play
        // services are missing); location allowed, with a last known fix: the pin and the camera
        // go there, and that is sent.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.6892; longitude = -74.0445; time = 1L }
        val locations = rule.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        System.setProperty(MAPS_API_KEY_PROPERTY, "key")
        rule.onNodeWithContentDescription("Location").performClick()
        rule.waitForText("Location 40.6892, -74.0445")

        rule.onNodeWithText("Confirm location").performClick()
        rule.waitForText("Location 40.68920, -74.04450")

        // Sent while TDLib is slow to answer, then Back out of the chat: the place goes and no failure is told.
        AccountStore.answerAfter(TdApi.SendMessage::class.java, 5_000)
        val answered = System.currentTimeMillis() + 5_500
        rule.onNodeWithContentDescription("Location").performClick()
        rule.waitForText("Confirm location")
        rule.onNodeWithText("Confirm location").performClick()
        rule.waitUntil(20_000) { AccountStore.history(pat, me).size == 4 }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitUntil(20_000) { System.currentTimeMillis() > answered }
        Thread.sleep(1_000)
        assertEquals("Sending location\u2026", ShadowToast.getTextOfLatestToast())
    }
}
