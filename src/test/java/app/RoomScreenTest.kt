package app

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import app.chat.ui.RoomScreen
import app.contacts.App
import app.contacts.DwGraph
import app.contacts.SignedIn
import app.push.PushEvents
import app.theme.AppTheme
import chat.model.ContactSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer
import win.discussion.nativeapp.MainActivity

/** C4: a room of the own server opens on its snapshot; "Load earlier messages" brings the page before it. */
@RunWith(RobolectricTestRunner::class)
class RoomScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val server = ChatServer()
    private val graph: DwGraph by lazy { (rule.activity.application as App).graph }

    @After
    fun down() = server.stop()

    @Test
    fun c4OpenARoomAndLoadEarlier() {
        graph.baseUrl.value = server.start()
        val ann = server.addUser("ann", "pw")
        val bob = server.addUser("bob", "pw")
        rule.onAllNodes(hasSetTextAction()).apply { get(0).performTextInput("ann"); get(1).performTextInput("pw") }
        rule.onNodeWithText("Sign in").performScrollTo().performClick()
        rule.waitUntil(15_000) { graph.authState.value is SignedIn }
        val room = "d/${minOf(ann, bob)}/${maxOf(ann, bob)}"
        // The snapshot holds the last 50 of these, so m1 and m2 come only with the earlier page.
        runBlocking { for (i in 1..52) graph.discussion.postMessage(room, "m$i", "", null, null) }

        rule.activity.setContent {
            AppTheme {
                RoomScreen(
                    roomId = room, title = "bob", kind = ContactSource.DM, repository = graph.store, senderId = null,
                    onBack = {}, pushEvents = PushEvents(), reloadKey = null, onOpenMessage = {}, composerAccessory = {},
                    onCopyMessage = {}, titleActions = {}, onDeleteMessage = null, onRetryMessage = {}, messageFooter = {},
                    showEarlierButton = true,
                )
            }
        }
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("m52")).fetchSemanticsNodes().isNotEmpty() }
        val list = rule.onNode(hasScrollToNodeAction())
        list.performScrollToNode(hasText("m3"))
        list.performScrollToNode(hasText("Load earlier messages"))
        rule.onNodeWithText("Load earlier messages").performClick()
        // The earlier page comes from the server; scrolling is retried outside waitUntil, whose
        // condition must not run actions (nested frames).
        val deadline = System.currentTimeMillis() + 15_000
        while (runCatching { list.performScrollToNode(hasText("m1")) }.isFailure) {
            check(System.currentTimeMillis() < deadline) { "m1 never came" }
            Thread.sleep(100)
        }
    }
}
