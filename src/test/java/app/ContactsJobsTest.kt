package app

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.account.delayedCallback
import app.account.loadContactFolder
import app.account.saveProfileJob
import app.chat2.AddContactContent
import app.contacts.App
import app.contacts.DwGraph
import app.contacts.SignedIn
import app.contacts.fetchContactsAndFolders
import chat.model.ContactFolder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer
import win.discussion.nativeapp.MainActivity

/** Contacts on the own server: folders (C1), adding contacts and contact requests (C2). */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val server = ChatServer()
    private val graph: DwGraph by lazy { (rule.activity.application as App).graph }

    @Before
    fun up() {
        graph.baseUrl.value = server.start()
        server.addUser("ann", "pw")
        rule.onAllNodes(hasSetTextAction()).apply { get(0).performTextInput("ann"); get(1).performTextInput("pw") }
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
        rule.waitUntil(20_000) { (graph.authState.value as? SignedIn)?.uid?.let { it > 0 } == true }
    }

    @After
    fun down() = server.stop()

    @Test
    fun c1FoldersCreateMoveDelete() = runBlocking {
        server.addUser("bob", "pw")
        graph.lookupUser("bob")
        var called = 0
        graph.loadContactFolder({ called++ }, "Work")
        val folder = graph.api.fetchContactsAndFolders().folders.single()
        assertEquals("Work", folder.name)
        assertTrue(graph.folderStore().moveContact("bob", folder.id))
        assertEquals(folder.id, graph.api.fetchContactsAndFolders().contacts.single { it.username == "bob" }.folderId)
        graph.delayedCallback({ called++ }, ContactFolder(folder.id, folder.name))
        val list = graph.api.fetchContactsAndFolders()
        assertEquals(listOf(null, 0), listOf(list.contacts.single().folderId, list.folders.size))
        assertEquals(2, called)
    }

    @Test
    fun c2AddContactsRequestsAndUnknownUser() = runBlocking {
        val carl = server.addUser("carl", "pw")
        server.addUser("dora", "pw", email = "dora@example.org")
        server.user("carl")!!.contacts[server.user("ann")!!.uid] = null
        assertEquals(listOf("carl"), graph.fetchContactRequests().map { it.first })
        graph.lookupUser("carl")
        assertEquals(emptyList<Any>(), graph.fetchContactRequests())
        val query = mutableStateOf("")
        val error = mutableStateOf<String?>(null)
        val saved = mutableListOf<Boolean>()
        rule.runOnUiThread { rule.activity.setContent { AddContactContent(query, error) } }
        for (typed in listOf(" dora@example.org ", "nobody")) {
            rule.onAllNodes(hasSetTextAction())[0].apply { performTextClearance(); performTextInput(typed) }
            saveProfileJob(graph, { saved += it }, mutableStateOf(false), error, query)
        }
        assertEquals(setOf(carl, server.user("dora")!!.uid), server.user("ann")!!.contacts.keys)
        assertEquals(listOf(true), saved)
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("No one with that username or email.")).fetchSemanticsNodes().isNotEmpty() }
    }
}
