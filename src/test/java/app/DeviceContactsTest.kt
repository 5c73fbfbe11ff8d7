/*
 * Signs ann in on a local ChatServer, registers PhoneBook under the contacts authority, then
 * drives the Phone Contacts tab through a refused READ_CONTACTS request, a later grant with a
 * resume, and the expansion of the one listed contact. The provider must be registered and the
 * server's URL set before sign-in, so the tab and the login reach them. While checkActivities is
 * true, Robolectric throws when a started intent has no matching activity, so the taps on Open
 * settings, the number and the address check that the screen copes with that.
 */
package app

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import app.contacts.App
import app.contacts.SignedIn
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ChatServer

/** C11: with READ_CONTACTS granted, the own server's "Phone Contacts" tab lists the phone's contacts; a tap expands one. */
@RunWith(RobolectricTestRunner::class)
class DeviceContactsTest {
    @get:Rule
    val rule = launcherRule()
    private val server = ChatServer()

    /** Robolectric has no contacts provider; this one answers the two queries with one contact. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        // The Contacts URI gets one row for contact 7; every other URI, such as the data query,
        // gets its phone and email rows. Columns follow the app's projection, so each row must
        // have as many values as the app asks columns, or addRow throws.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            if (uri == ContactsContract.Contacts.CONTENT_URI) MatrixCursor(p).apply { addRow(arrayOf(7L, "Cara Jones", null)) }
            else MatrixCursor(p).apply {
                // In ContactsContract, phone type 2 is the mobile type, which is why the expanded
                // contact shows "mobile" below.
                addRow(arrayOf(7L, "vnd.android.cursor.item/phone_v2", "+1 555 0100", 2, null, null))
                addRow(arrayOf(7L, "vnd.android.cursor.item/email_v2", "cara@example.org", 2, null, null))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @After
    fun down() = server.stop()

    private fun waitFor(text: String) = rule.waitForText(text, 15_000)

    @Test
    fun c11PhoneContactsTab() {
        // Registered first, so the tab's first query already finds this provider.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        val graph = (rule.activity.application as App).graph
        graph.baseUrl.value = server.start()
        server.addUser("ann", "pw")
        rule.onAllNodes(hasSetTextAction()).apply { get(0).performTextInput("ann"); get(1).performTextInput("pw") }
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
        rule.waitUntil(15_000) { graph.authState.value is SignedIn }

        waitFor("Phone Contacts")
        rule.onNodeWithText("Phone Contacts").performClick()
        // Refused for good, on a device with no settings page for the app: Open settings leaves the screen as it was.
        rule.waitUntil { shadowOf(rule.activity).lastRequestedPermission != null }
        val ask = shadowOf(rule.activity).lastRequestedPermission
        // -1 is the denied result, handed straight to the activity as the answer to the request
        // the tab just made.
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(-1)) }
        waitFor("Open settings")
        shadowOf(rule.activity.application).checkActivities(true)
        rule.onNodeWithText("Open settings").performClick()
        rule.onNodeWithText("Open settings").assertExists()
        // Switched off again before the grant, so the resume below starts nothing that would
        // throw.
        shadowOf(rule.activity.application).checkActivities(false)
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Moving to STARTED and back to RESUMED replays a return to the app, so the tab checks the
        // permission again and loads the contacts.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        waitFor("Cara Jones")
        rule.onNodeWithText("+1 555 0100").assertExists()
        rule.onNodeWithText("Cara Jones").performClick()
        waitFor("cara@example.org")
        rule.onNodeWithText("mobile").assertExists()
        // With no app to dial or write on the device, tapping the number or the address leaves the list as it was.
        shadowOf(rule.activity.application).checkActivities(true)
        // Once the contact is expanded, its number shows twice; the last match is tapped.
        rule.onAllNodesWithText("+1 555 0100").onLast().performClick()
        rule.onNodeWithText("cara@example.org").performClick()
        rule.onNodeWithText("mobile").assertExists()
    }
}
