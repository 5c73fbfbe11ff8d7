package app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.performTouchInput
import app.chat.ui.ecPublicKeyToJwk
import app.chat.ui.rsaPublicKeyToJwk
import app.chat.ui.wrapRoomKeyForAll
import app.crypto.Member
import app.account.SealedRoomStore
import app.contacts.App
import app.contacts.DwGraph
import app.contacts.ReadyState
import app.contacts.SignedIn
import app.crypto.EnvelopeCrypto
import app.crypto.RsaOaep
import app.crypto.UrlBase64
import chat.model.Failure
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.interfaces.RSAPublicKey
import java.util.UUID
import java.util.concurrent.CountDownLatch
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import org.drinkless.tdlib.AccountStore
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ChatServer

/** The own server's rooms from the home (C4 to C8, C10): ann signs in on the launcher's form and taps a room. */
@RunWith(RobolectricTestRunner::class)
class OwnRoomsTest {
    @get:Rule
    val rule = launcherRule()

    private val server = ChatServer()
    private val http = OkHttpClient()
    private val graph: DwGraph by lazy { (rule.activity.application as App).graph }
    private var ann = 0L
    private var bob = 0L
    private val dm get() = "d/${minOf(ann, bob)}/${maxOf(ann, bob)}"

    @After
    fun down() = server.stop()

    private fun waitFor(text: String, present: Boolean = true) = rule.waitForText(text, 20_000, present)

    /**
     * ann (with contacts Bob Stone and Carl, member of the server Guild that she owns, with bob) signs in; [shared]:
     * the TDLib side is linked first (its Settings sign the own server out) and bob has ann as a contact.
     */
    private fun signIn(shared: Boolean = false, bobName: String = "Bob Stone") {
        if (shared) {
            AccountStore.addAccount("+1 555 010 8020", "Dee", "Vice", "deevice", null, null)
            rule.signedInTelegram("+1 555 010 8020")
        }
        graph.baseUrl.value = server.start()
        ann = server.addUser("ann", "pw")
        bob = server.addUser("bob", "pw")
        val carl = server.addUser("carl", "pw")
        server.user("bob")!!.displayName = bobName
        server.addContact(ann, bob)
        server.addContact(ann, carl)
        server.addServer("guild", "Guild", listOf("general"), ann, bob)
        if (shared) server.addContact(bob, ann)
        rule.signInOnLauncher(server, "ann", "pw")
    }

    private fun open(room: String) {
        waitFor(room)
        rule.onNodeWithText(room).performClick()
        rule.waitForIdle()
    }

    /** Types [text] into the room's input and sends it; waits for its bubble. */
    private fun send(text: String) {
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNode(hasText("Send") and hasClickAction()).performClick()
        waitFor(text)
    }

    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    private fun bubble(text: String) = hasText(text) and !hasSetTextAction()

    private fun gone(text: String) = rule.waitUntil(20_000) { rule.onAllNodes(bubble(text)).fetchSemanticsNodes().isEmpty() }

    /** Scrolls the room to [text] once it comes (retried outside waitUntil, whose condition must not run actions: nested frames). */
    private fun scrollUntil(text: String) {
        val deadline = System.currentTimeMillis() + 15_000
        while (runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)) }.isFailure) {
            check(System.currentTimeMillis() < deadline) { "$text never came" }
            Thread.sleep(100)
        }
    }

    /** Room actions > Clear chat history, confirmed. */
    private fun clearHistory() {
        rule.onNode(hasContentDescription("Room actions")).performClick()
        rule.onNodeWithText("Clear chat history").performClick()
        rule.onNode(hasText("Clear") and hasClickAction()).performClick()
    }

    /** Long-presses the bubble [text] and picks [action] from its menu. */
    private fun act(text: String, action: String) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(bubble(text))
        rule.onNode(bubble(text)).performTouchInput { longClick() }
        rule.onNodeWithText(action).performClick()
    }

    private fun call(method: String, path: String, token: String?, body: JSONObject? = null): JSONObject {
        val req = Request.Builder().url(server.baseUrl() + path).method(method, body?.toString()?.toRequestBody("application/json".toMediaType()))
        token?.let { req.header("Authorization", "Bearer $it") }
        return http.newCall(req.build()).execute().use { JSONObject(it.body!!.string()) }
    }

    private fun token(user: String) = call("POST", "/api/auth/password", null, JSONObject().put("username", user).put("password", "pw")).getString("token")

    /** Who posted each message of ann's DM with bob, oldest first. */
    private fun authors() = call("GET", "/api/chat?room=$dm", token("bob")).getJSONArray("messages").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("username") } }

    private fun texts(room: String, token: String) = call("GET", "/api/chat?room=$room", token).getJSONArray("messages").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("text") } }

    @Test
    fun c4OpenADmAndLoadEarlierThroughTheLocalHistory() {
        signIn(bobName = "😀 Bob Stone")
        // The snapshot holds the last 50 sealed messages, so m1 and m2 come only with the earlier page.
        runBlocking { for (i in 1..52) graph.feed.sendMessage(dm, "m$i", UUID.randomUUID().toString()) }
        open("😀 Bob Stone")
        waitFor("m52")
        // The title bar's initial is the name's first character, the whole emoji.
        rule.onNodeWithText("😀").assertExists()
        val list = rule.onNode(hasScrollToNodeAction())
        list.performScrollToNode(hasText("Load earlier messages"))
        rule.onNodeWithText("Load earlier messages").performClick()
        scrollUntil("m1")
        // The earlier page joined the snapshot's span in the local history: one run of 52 rows.
        assertEquals(52, runBlocking { graph.history.loadOlder(dm, null, 100, null) }.size)
        // ann's other device deletes m1 to m3: the room's snapshot, now all of it, starts at m4, and Load earlier finds none of them.
        for (seq in 1..3) call("POST", "/api/delete", token("ann"), JSONObject().put("room", dm).put("seq", "$seq"))
        list.performScrollToNode(hasText("Load earlier messages"))
        gone("m3")
        rule.onNodeWithText("Load earlier messages").performClick()
        waitFor("No earlier messages")
        // A name that starts with a flag (two regional indicators, one character as shown): the initial is the whole flag.
        server.user("carl")!!.displayName = "\uD83C\uDDE9\uD83C\uDDEA Carl"
        back()
        open("\uD83C\uDDE9\uD83C\uDDEA Carl")
        rule.onNodeWithText("\uD83C\uDDE9\uD83C\uDDEA").assertExists()
    }

    @Test
    fun c4LoadEarlierTappedWhileTheRoomLoads() {
        signIn()
        runBlocking { for (i in 1..51) graph.feed.sendMessage(dm, "m$i", UUID.randomUUID().toString()) }
        // ann taps Load earlier while the room's first snapshot (m2 to m51) is on its way: the page before it comes, m1.
        waitFor("Bob Stone")
        val release = server.holdNext("/api/chat")
        rule.onNodeWithText("Bob Stone").performClick()
        rule.waitUntil(20_000) { server.holdTaken() }
        rule.onNodeWithText("Load earlier messages").performClick()
        release()
        waitFor("m51")
        scrollUntil("m1")
    }

    @Test
    fun c5SendSealedFromTheRoomInput() {
        signIn()
        open("Bob Stone")
        send("hello bob")
        // The server holds a DM envelope, franked by the key that its 422 made the app register.
        val stored = texts(dm, token("bob")).single()
        assertTrue(stored, stored.startsWith("{\"iv\"") && "\"ks\"" in stored && "hello" !in stored)
        assertTrue(server.user("ann")!!.sigJwk!!.contains("\"crv\":\"P-256\""))
        assertEquals(1, call("GET", "/api/gk/devices?uids=$ann", token("bob")).getJSONArray("devices").length())
        // The content filter refuses a link to a blocked domain before anything is sealed.
        rule.onNode(hasSetTextAction()).performTextInput("see bit.ly/x")
        rule.onNode(hasText("Send") and hasClickAction()).performClick()
        waitFor("Not sent (filtered).")
        assertEquals(1, texts(dm, token("bob")).size)
        // Two sends in a row, the first's post slow to reach the server: they reach the room in the order typed.
        val gate = CountDownLatch(1)
        val taken = CountDownLatch(1)
        server.answerInstead { if (it.path == "/api/post" && taken.count > 0) { taken.countDown(); gate.await(); null } else null }
        rule.onNode(hasSetTextAction()).performTextInput("first of two")
        rule.onNode(hasText("Send") and hasClickAction()).performClick()
        rule.waitUntil(20_000) { taken.count == 0L }
        rule.onNode(hasSetTextAction()).performTextInput("second of two")
        rule.onNode(hasText("Send") and hasClickAction()).performClick()
        // Up to 5 s for the second to land while the first is held (it does unless sends take turns).
        runCatching { rule.waitUntil(5_000) { texts(dm, token("bob")).size == 2 } }
        gate.countDown()
        waitFor("first of two")
        waitFor("second of two")
        val top = { text: String -> rule.onNode(bubble(text)).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("first of two") < top("second of two"))
    }

    @Test
    fun c5AnAccountsOtherPhoneKeyLeavesThisDeviceSending() {
        signIn()
        // ann's other phone registered its franking key before this device's first send.
        val phone = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        call("POST", "/api/sigkey", token("ann"), JSONObject().put("uid", "phone-2").put("jwk", ecPublicKeyToJwk(phone.public as ECPublicKey)))
        open("Bob Stone")
        send("from this device")
        rule.waitUntil(20_000) { texts(dm, token("bob")).size == 1 }
    }

    @Test
    fun c5ASendLeftWithBackStillReachesTheRoom() {
        signIn()
        open("Bob Stone")
        // ann's first post waits for her franking key's registration; she goes Back before it is answered.
        val key = server.holdNext("/api/sigkey")
        rule.onNode(hasSetTextAction()).performTextInput("sent then left")
        rule.onNode(hasText("Send") and hasClickAction()).performClick()
        rule.waitUntil(20_000) { server.holdTaken() }
        back()
        rule.waitForText("Chats and History")
        key()
        rule.waitUntil(20_000) { texts(dm, token("bob")).size == 1 }
        // One refused once she has gone on to another room is not told there.
        val gate = CountDownLatch(1)
        server.answerInstead { if (it.path == "/api/post") { gate.await(); MockResponse().setResponseCode(500) } else null }
        open("Bob Stone")
        rule.onNode(hasSetTextAction()).performTextInput("refused later")
        rule.onNode(hasText("Send") and hasClickAction()).performClick()
        back()
        open("Guild #general")
        gate.countDown()
        rule.waitUntil(20_000) { (graph.store.localStore as SealedRoomStore).lastError.value != null }
        rule.waitForIdle()
        rule.onNodeWithText("Not sent", substring = true).assertDoesNotExist()
    }

    @Test
    fun c5ASendWaitingItsTurnAtASignOutIsNotSentByTheNextAccount() {
        signIn(shared = true)
        open("Bob Stone")
        send("first")
        // ann sends two more, the first's post slow; she goes Back and bob signs in: the second, waiting its turn, is not bob's.
        val late = server.holdNext("/api/post")
        for (text in listOf("one", "two")) {
            rule.onNode(hasSetTextAction()).performTextInput(text)
            rule.onNode(hasText("Send") and hasClickAction()).performClick()
            rule.waitUntil(20_000) { server.holdTaken() }
        }
        back()
        rule.signOutAndSignInAs(server, "bob", "pw")
        late()
        val waited = System.currentTimeMillis() + 5_000
        rule.waitUntil(20_000) { System.currentTimeMillis() > waited }
        assertEquals(listOf("ann", "ann"), authors())
    }

    @Test
    fun c5TwoAccountsOfOneDeviceReadEachOthersMessages() {
        signIn(shared = true)
        open("Bob Stone")
        send("hi bob")
        // One more, refused once she has signed out, is not told in the same DM that bob has opened since.
        val gate = CountDownLatch(1)
        server.answerInstead { if (it.path == "/api/post") { gate.await(); MockResponse().setResponseCode(500) } else null }
        rule.onNode(hasSetTextAction()).performTextInput("refused late")
        rule.onNode(hasText("Send") and hasClickAction()).performClick()
        back()
        // bob signs in on ann's device: his reply is sealed for both accounts' keys under the one device id.
        rule.signOutAndSignInAs(server, "bob", "pw")
        open("ann")
        gate.countDown()
        rule.waitUntil(20_000) { (graph.store.localStore as SealedRoomStore).lastResult.value is Failure }
        server.answerInstead(null)
        rule.onNodeWithText("Not sent", substring = true).assertDoesNotExist()
        send("hi ann")
        back()
        rule.signOutAndSignInAs(server, "ann", "pw")
        open("Bob Stone")
        waitFor("hi ann")
        // ann taps Attach and the screen turns before the picker answers, so it is back home; she signs out and bob signs
        // in: his DM with her (the same room) does not post her photo as his.
        rule.onNodeWithContentDescription("Attach").performClick()
        val pick = rule.runOnIdle { shadowOf(rule.activity).nextStartedActivityForResult.requestCode }
        rule.activityRule.scenario.recreate()
        Robolectric.setupContentProvider(OwnMediaTest.Gallery::class.java, "gallery")
        val photo = Uri.parse("content://gallery/sea.png")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(rule.activity.contentResolver).registerInputStreamSupplier(photo) { png.toByteArray().inputStream() }
        rule.runOnUiThread { rule.activity.activityResultRegistry.dispatchResult(pick, Activity.RESULT_OK, Intent().setData(photo)) }
        val posts = texts(dm, token("bob")).size
        rule.signOutAndSignInAs(server, "bob", "pw")
        open("ann")
        waitFor("hi ann")
        val opened = System.currentTimeMillis() + 5_000
        rule.waitUntil(20_000) { System.currentTimeMillis() > opened }
        assertEquals(posts, texts(dm, token("bob")).size)
    }

    @Test
    fun c5AForwardCutBySignOutRegistersNoKeyForTheNextAccount() {
        signIn(shared = true)
        // ann's first DM seal on this device is a forward from the channel; bob signs in before its device lookup comes.
        open("Guild #general")
        rule.waitUntil(20_000) { graph.keys.roomWrapper("s/guild/general").value is ReadyState }
        send("hi guild")
        act("hi guild", "Forward")
        waitFor("Bob Stone")
        val release = server.holdNext("/api/gk/devices")
        rule.onNode(hasText("Bob Stone") and hasClickAction()).performClick()
        back()
        rule.signOutAndSignInAs(server, "bob", "pw")
        release()
        Thread.sleep(2_000)
        // ann's device key was not registered as bob's: bob reads what he seals for his device.
        open("ann")
        send("hi ann")
    }

    @Test
    fun c6AForwardWaitingItsTurnAtASignOutIsNotSentByTheNextAccount() {
        signIn(shared = true)
        open("Guild #general")
        rule.waitUntil(20_000) { graph.keys.roomWrapper("s/guild/general").value is ReadyState }
        val sent = listOf("fwd a", "fwd b").onEach { send(it) }
        // ann forwards both from the channel to Bob Stone, the first's post slow; she goes Back and bob signs in.
        val late = server.holdNext("/api/post")
        for (text in sent) {
            act(text, "Forward")
            waitFor("Bob Stone")
            rule.onNode(hasText("Bob Stone") and hasClickAction()).performClick()
            rule.waitUntil(20_000) { server.holdTaken() }
        }
        back()
        rule.signOutAndSignInAs(server, "bob", "pw")
        late()
        // The second, still waiting its turn, is not sealed and posted as bob's.
        rule.waitUntil(20_000) { authors().isNotEmpty() }
        val waited = System.currentTimeMillis() + 5_000
        rule.waitUntil(20_000) { System.currentTimeMillis() > waited }
        assertEquals(listOf("ann"), authors())
    }

    @Test
    fun c6ReplyCopyEditDeleteAndForward() {
        signIn()
        open("Bob Stone")
        send("first")
        act("first", "Copy")
        assertEquals("first", rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        act("first", "Reply")
        send("second")
        waitFor("ann: first")
        // Copy takes a reply's text as its bubble shows it, without the quoted line.
        act("second", "Copy")
        assertEquals("second", rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        // A reply to a reply quotes its text, not its quote.
        act("second", "Reply")
        send("third")
        waitFor("ann: second")
        // Edit takes the text back into the draft and deletes the message (and a reply to it); it goes out anew.
        act("first", "Reply")
        act("first", "Edit")
        gone("first")
        waitFor("Reply to ann: first", present = false)
        rule.onNode(hasSetTextAction()).assert(hasText("first")).performTextReplacement("first again")
        rule.onNode(hasText("Send") and hasClickAction()).performClick()
        waitFor("first again")
        act("first again", "Delete")
        gone("first again")
        assertEquals(2, texts(dm, token("bob")).size)
        // A peer's message offers no Edit: an edit deletes the message, which only its sender may.
        call("POST", "/api/post", token("bob"), JSONObject().put("room", dm).put("text", "from bob").put("client_id", "b1"))
        waitFor("from bob")
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(bubble("from bob"))
        rule.onNode(bubble("from bob")).performTouchInput { longClick() }
        rule.onNodeWithText("Edit").assertDoesNotExist()
        rule.onNodeWithText("Copy").performClick()
        act("second", "Forward")
        waitFor("carl")
        rule.onNode(hasText("carl") and hasClickAction()).performClick()
        waitFor("Forwarded to carl.")
        // A send refused after the forward is told all the same.
        rule.onNode(hasSetTextAction()).performTextInput("see bit.ly/x")
        rule.onNode(hasText("Send") and hasClickAction()).performClick()
        waitFor("Not sent (filtered).")
        rule.onNode(hasSetTextAction()).performTextClearance()
        // The server failing its membership list: Forward lists the rooms the home keeps from its last load, as the home does.
        server.answerInstead { if (it.path == "/api/membership/my") MockResponse().setResponseCode(503) else null }
        act("from bob", "Forward")
        waitFor("carl")
        rule.onNode(hasText("carl") and hasClickAction()).performClick()
        waitFor("Forwarded to carl.")
        server.answerInstead(null)
        // Back while the server is slow: the forward still goes.
        act("third", "Forward")
        waitFor("carl")
        val release = server.hold()
        rule.onNode(hasText("carl") and hasClickAction()).performClick()
        back()
        release()
        open("carl")
        waitFor("second")
        waitFor("third")
        // A capitalised scheme is not linked, so the message is plain text and offers Copy.
        send("Https://a.example/x")
        act("Https://a.example/x", "Copy")
        assertEquals("Https://a.example/x", rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        // An edited reply sent with another reply pending quotes that one alone, not the quote it had as well.
        act("Https://a.example/x", "Reply")
        act("second", "Edit")
        gone("second")
        rule.onNode(hasText("Send") and hasClickAction()).performClick()
        waitFor("ann: Https://a.example/x")
        waitFor("second")
        // Turned while a forward's answer is slow: when it comes, the room opened since still tells its refused send.
        act("third", "Forward")
        waitFor("Bob Stone")
        val late = server.holdNext("/api/post")
        rule.onNode(hasText("Bob Stone") and hasClickAction()).performClick()
        rule.waitForIdle()
        rule.activityRule.scenario.recreate()
        open("Bob Stone")
        rule.onNode(hasSetTextAction()).performTextInput("see bit.ly/x")
        rule.onNode(hasText("Send") and hasClickAction()).performClick()
        waitFor("Not sent (filtered).")
        late()
        Thread.sleep(2_000)
        rule.onNodeWithText("Not sent (filtered).").assertExists()
        // Back at once after a Delete that waits for a reload (bob's message came): the room is gone before the reload's answer, yet the delete reaches the server.
        rule.onNode(hasSetTextAction()).performTextClearance()
        send("drop me")
        val kept = texts(dm, token("bob")).size
        val reload = server.holdNext("/api/chat")
        call("POST", "/api/post", token("bob"), JSONObject().put("room", dm).put("text", "ping").put("client_id", "b2"))
        rule.waitUntil(20_000) { server.holdTaken() }
        act("drop me", "Delete")
        back()
        rule.waitForIdle()
        reload()
        rule.waitUntil(20_000) { texts(dm, token("bob")).size == kept }
        // Back with a reply picked drops the reply, as its Cancel does, and leaves the room open.
        open("Bob Stone")
        waitFor("ping")
        act("second", "Reply")
        waitFor("Reply to ann: second")
        back()
        waitFor("Reply to ann: second", present = false)
        rule.onNode(hasText("Send") and hasClickAction()).assertExists()
        // A reply picked on bob's message, which bob then deletes: the reply goes with the message, as with her own delete.
        call("POST", "/api/post", token("bob"), JSONObject().put("room", dm).put("text", "gone soon").put("client_id", "b3"))
        waitFor("gone soon")
        act("gone soon", "Reply")
        waitFor("Reply to Bob Stone: gone soon")
        val seq = call("GET", "/api/chat?room=$dm", token("bob")).getJSONArray("messages").let { it.getJSONObject(it.length() - 1).getLong("seq") }
        call("POST", "/api/delete", token("bob"), JSONObject().put("room", dm).put("seq", "$seq"))
        gone("gone soon")
        waitFor("Reply to Bob Stone: gone soon", present = false)
        // Two forwards to carl in a row, the first's post slow to reach the server: they reach carl's room in the order picked.
        val gate = CountDownLatch(1)
        val taken = CountDownLatch(1)
        send("fwd one")
        send("fwd two")
        server.answerInstead { if (it.path == "/api/post" && taken.count > 0) { taken.countDown(); gate.await(); null } else null }
        for (text in listOf("fwd one", "fwd two")) {
            act(text, "Forward")
            waitFor("carl")
            rule.onNode(hasText("carl") and hasClickAction()).performClick()
            rule.waitUntil(20_000) { taken.count == 0L }
        }
        // Up to 5 s for the second to land while the first is held (it does unless forwards take turns).
        runCatching { rule.waitUntil(5_000) { rule.onAllNodes(hasText("Forwarded to carl.")).fetchSemanticsNodes().isNotEmpty() } }
        gate.countDown()
        waitFor("Forwarded to carl.")
        back()
        open("carl")
        waitFor("fwd one")
        waitFor("fwd two")
        val top = { text: String -> rule.onNode(bubble(text)).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("fwd one") < top("fwd two"))
    }

    @Test
    fun c7RoomKeysRegisterDistributeAndReset() {
        signIn(shared = true)
        val room = "s/guild/general"
        open("Guild #general")
        // Opening the channel registers this device's key in it and, as no member holds a room key, makes one.
        val bobToken = token("bob")
        rule.waitUntil(20_000) { call("GET", "/api/gk/pubkeys?room=$room", bobToken).getJSONArray("members").let { it.length() == 1 && it.getJSONObject(0).getBoolean("wrapped") } }
        rule.waitUntil(20_000) { graph.keys.roomWrapper(room).value is ReadyState }
        send("hello guild")
        // bob's device registers; the hub's refresher wraps the room key for it.
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val bobKey = call("POST", "/api/gk/register", bobToken, JSONObject().put("room", room).put("device", "bob-1").put("jwk", rsaPublicKeyToJwk(pair.public as RSAPublicKey))).getInt("pubkey_id")
        fun wrapped() = call("GET", "/api/gk/wrapped?for=$bobKey&room=$room", bobToken).let { if (it.isNull("wrapped")) "" else it.getString("wrapped") }
        rule.waitUntil(25_000) { wrapped().isNotEmpty() }
        fun unwrap(w: String) = RsaOaep.decryptRsaOaep(pair.private, UrlBase64.decode(JSONObject(w).getString("b")))
        val first = unwrap(wrapped())
        assertEquals("hello guild", EnvelopeCrypto.openForumEnvelope(texts(room, bobToken).single(), SecretKeySpec(first, "AES")).text)
        // The owner resets the key: a new one, wrapped for both devices.
        rule.onNode(hasContentDescription("Room actions")).performClick()
        rule.onNodeWithText("Reset key").performClick()
        waitFor("Room key reset.")
        val reset = unwrap(wrapped())
        assertNotEquals(first.toList(), reset.toList())
        // ann signs out; carl, not in Guild, signs in: the device no longer wraps ann's room key for a newcomer, under carl's session.
        back()
        server.addServer("club", "Club", listOf("talk"), server.user("carl")!!.uid)
        rule.signOutAndSignInAs(server, "carl", "pw")
        val newKey = call("POST", "/api/gk/register", bobToken, JSONObject().put("room", room).put("device", "bob-2").put("jwk", rsaPublicKeyToJwk(KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public as RSAPublicKey))).getInt("pubkey_id")
        Thread.sleep(12_000)
        assertTrue(call("GET", "/api/gk/wrapped?for=$newKey&room=$room", bobToken).isNull("wrapped"))
        // carl's other device holds Club #talk's key; here its first open waits for the registration, and a Reset key
        // turned (recreated) while it waits still takes: the other device's wrap is then the new key's.
        val club = "s/club/talk"
        val carlToken = token("carl")
        val carl2 = call("POST", "/api/gk/register", carlToken, JSONObject().put("room", club).put("device", "carl-2").put("jwk", rsaPublicKeyToJwk(pair.public as RSAPublicKey))).getInt("pubkey_id")
        call("POST", "/api/gk/wraps", carlToken, JSONObject().put("room", club).put("entries", JSONArray().put(JSONObject().put("pubkey_id", "$carl2").put("wrapped", "old"))))
        val release = server.holdNext("/api/gk/register")
        open("Club #talk")
        rule.onNode(hasContentDescription("Room actions")).performClick()
        rule.onNodeWithText("Reset key").performClick()
        rule.waitForIdle()
        rule.activityRule.scenario.recreate()
        release()
        rule.waitUntil(20_000) { call("GET", "/api/gk/wrapped?for=$carl2&room=$club", carlToken).let { !it.isNull("wrapped") && it.getString("wrapped") != "old" } }
        // bob, a member, opens Guild #general here and taps Reset key while his registration is on its way: the device's
        // entry is still ann's, whose reset it is not; bob waits for the key holder and bob-1 keeps ann's key.
        back()
        rule.signOutAndSignInAs(server, "bob", "pw")
        val held = server.holdNext("/api/gk/register")
        open("Guild #general")
        rule.onNode(hasContentDescription("Room actions")).performClick()
        rule.onNodeWithText("Reset key").performClick()
        Thread.sleep(2_000)
        held()
        waitFor("Waiting for the other side to come online — the key holder lets you in.")
        assertEquals(reset.toList(), unwrap(wrapped()).toList())
    }

    @Test
    fun c7ARegistrationAnsweredAfterASwitchLeavesTheNextAccountsRoomKey() {
        signIn(shared = true)
        val room = "s/guild/general"
        val bobToken = token("bob")
        // ann's device registers in the channel; the answer comes after bob has signed in, opened it (his key made) and sent.
        val release = server.holdNext("/api/gk/register")
        open("Guild #general")
        Thread.sleep(1_500)
        back()
        rule.signOutAndSignInAs(server, "bob", "pw")
        open("Guild #general")
        rule.waitUntil(20_000) { graph.keys.roomWrapper(room).value is ReadyState }
        send("bob here")
        release()
        Thread.sleep(1_000)
        // bob's second device registers: this device, bob's, still wraps the room key for it.
        val jwk = rsaPublicKeyToJwk(KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public as RSAPublicKey)
        val bobKey = call("POST", "/api/gk/register", bobToken, JSONObject().put("room", room).put("device", "bob-1").put("jwk", jwk)).getInt("pubkey_id")
        rule.waitUntil(25_000) { !call("GET", "/api/gk/wrapped?for=$bobKey&room=$room", bobToken).isNull("wrapped") }
        // bob changes his handle in Settings: the device still looks after his room's key, and wraps it for his next device.
        back()
        rule.openTab("Settings", "Calls")
        rule.typeNewHandle("bobby")
        waitFor("Available")
        rule.onNodeWithText("Rename").performClick()
        rule.waitUntil(20_000) { (graph.authState.value as SignedIn).username == "bobby" }
        val jwk2 = rsaPublicKeyToJwk(KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public as RSAPublicKey)
        val nextKey = call("POST", "/api/gk/register", bobToken, JSONObject().put("room", room).put("device", "bob-2").put("jwk", jwk2)).getInt("pubkey_id")
        rule.waitUntil(25_000) { !call("GET", "/api/gk/wrapped?for=$nextKey&room=$room", bobToken).isNull("wrapped") }
    }

    @Test
    fun c7ARegistrationAnsweredWhileTheNextAccountsIsOnItsWay() {
        signIn(shared = true)
        // ann's registration in the channel is answered once bob has signed in and opened it, his own still on its way.
        val annHeld = server.holdNext("/api/gk/register")
        open("Guild #general")
        Thread.sleep(1_500)
        back()
        rule.signOutAndSignInAs(server, "bob", "pw")
        val bobHeld = server.holdNext("/api/gk/register")
        open("Guild #general")
        Thread.sleep(1_500)
        annHeld()
        Thread.sleep(1_500)
        bobHeld()
        // bob's room gets its key, and his message goes out sealed.
        rule.waitUntil(20_000) { graph.keys.roomWrapper("s/guild/general").value is ReadyState }
        send("bob here")
    }

    @Test
    fun c7ARegistrationFailingAfterASwitchLeavesTheNextAccountsRoomKey() {
        signIn(shared = true)
        server.addServer("club", "Club", listOf("talk"), ann, bob)
        /** ann opens [room] while the server holds its first [path]; once bob, signed in, has opened it ([opened]), it fails (503). */
        fun failedAfterSwitch(path: String, room: String, opened: () -> Boolean) {
            val gate = CountDownLatch(1)
            val taken = CountDownLatch(1)
            server.answerInstead { if (it.path!!.startsWith(path) && taken.count > 0) { taken.countDown(); gate.await(); MockResponse().setResponseCode(503) } else null }
            open(room)
            rule.waitUntil(20_000) { taken.count == 0L }
            back()
            rule.signOutAndSignInAs(server, "bob", "pw")
            open(room)
            rule.waitUntil(20_000, opened)
            gate.countDown()
            Thread.sleep(2_000)
        }
        // ann's device registers in the channel; the server fails it (503) after bob has signed in and opened it (his key made).
        failedAfterSwitch("/api/gk/register", "Guild #general") { graph.keys.roomWrapper("s/guild/general").value is ReadyState }
        // bob's room keeps its key: his message goes out sealed.
        send("bob here")
        // ann's key setup (her registration answered) fails once bob's registration is in and found it under way: his own setup runs.
        back()
        rule.signOutAndSignInAs(server, "ann", "pw")
        failedAfterSwitch("/api/gk/wrapped", "Club #talk") { graph.keys.card("s/club/talk").contactId == "bob" }
        send("bob in the club")
    }

    @Test
    fun c7TheNextAccountOfTheDeviceGetsTheRoomKey() {
        signIn(shared = true)
        val room = "s/guild/general"
        // carl's device holds the channel's key and wraps it for the device keys registered in the room.
        val carlToken = token("carl")
        val carlKey = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public as RSAPublicKey
        call("POST", "/api/gk/register", carlToken, JSONObject().put("room", room).put("jwk", rsaPublicKeyToJwk(carlKey)))
        var key = ByteArray(32).also { EnvelopeCrypto.secureRandom.nextBytes(it) }
        fun wrapForAll(reset: Boolean = false) {
            val members = call("GET", "/api/gk/pubkeys?room=$room", carlToken).getJSONArray("members")
            val missing = (0 until members.length()).map { members.getJSONObject(it) }.filter { reset || !it.getBoolean("wrapped") }
            val wraps = wrapRoomKeyForAll(missing.map { Member(it.getInt("id").toString(), it.getString("jwk")) }, key)
            call("POST", "/api/gk/wraps", carlToken, JSONObject().put("room", room).put("reset", reset).put("entries", JSONArray(wraps.map { JSONObject().put("pubkey_id", it.pubkeyId).put("wrapped", it.wrappedJson) })))
        }
        wrapForAll()
        // carl posts into the channel before this device holds its key (a forum envelope: the message key wrapped under the room key).
        fun post(text: String, clientId: String): String {
            val mk = ByteArray(32).also { EnvelopeCrypto.secureRandom.nextBytes(it) }
            val (iv, wiv) = List(2) { ByteArray(12).also { EnvelopeCrypto.secureRandom.nextBytes(it) } }
            val ct = EnvelopeCrypto.encryptPayload("carl", text, null, mk, iv)
            val wk = Cipher.getInstance("AES/GCM/NoPadding").run { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, wiv)); doFinal(mk) }
            val sealed = """{"iv":"${UrlBase64.encode(iv)}","ct":"${UrlBase64.encode(ct)}","wk":{"iv":"${UrlBase64.encode(wiv)}","k":"${UrlBase64.encode(wk)}"}}"""
            call("POST", "/api/post", carlToken, JSONObject().put("room", room).put("text", sealed).put("client_id", clientId))
            return sealed
        }
        val sealedBefore = post("sealed before", "c1")
        for (i in 1..50) post("more $i", "m$i")
        val waiting = "Waiting for the other side to come online — the key holder lets you in."
        open("Guild #general")
        waitFor(waiting)
        back()
        rule.signOutAndSignInAs(server, "bob", "pw")
        open("Guild #general")
        waitFor(waiting)
        // bob pages back while waiting, once the newest page shows (sealed): the earlier page shows carl's first message sealed.
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("{\"iv\"", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        val list = rule.onNode(hasScrollToNodeAction())
        list.performScrollToNode(hasText("Load earlier messages"))
        rule.onNodeWithText("Load earlier messages").performClick()
        rule.waitUntil(20_000) { runCatching { list.performScrollToNode(hasText(sealedBefore)) }.isSuccess }
        val deadline = System.currentTimeMillis() + 30_000
        while (rule.onAllNodes(hasText(waiting)).fetchSemanticsNodes().isNotEmpty()) {
            check(System.currentTimeMillis() < deadline) { "bob never got the room key" }
            wrapForAll()
            Thread.sleep(500)
        }
        // The key came while the channel is open: it reads carl's message, sealed before, in the earlier page too.
        rule.waitUntil(20_000) { runCatching { list.performScrollToNode(hasText("sealed before")) }.isSuccess }
        send("hello from bob")
        // carl, the room's key owner, resets the key: bob's device takes the new one from its wrap and seals with it.
        key = ByteArray(32).also { EnvelopeCrypto.secureRandom.nextBytes(it) }
        wrapForAll(reset = true)
        rule.waitUntil(25_000) { (graph.keys.roomWrapper(room).value as? ReadyState)?.key == SecretKeySpec(key, "AES") }
        send("after the reset")
        assertEquals("after the reset", EnvelopeCrypto.openForumEnvelope(texts(room, carlToken).last(), SecretKeySpec(key, "AES")).text)
        // dan, new to this device, signs in after bob; carl resets again and posts. dan opens the channel: after a refresh
        // round the device's key (bob's, now old) is not wrapped for dan's device key, so carl's device wraps him the new one.
        server.addServer("guild", "Guild", listOf("general"), ann, bob, server.addUser("dan", "pw"))
        back()
        rule.signOutAndSignInAs(server, "dan", "pw")
        key = ByteArray(32).also { EnvelopeCrypto.secureRandom.nextBytes(it) }
        wrapForAll(reset = true)
        post("after the second reset", "c2")
        open("Guild #general")
        rule.waitUntil(20_000) { call("GET", "/api/gk/pubkeys?room=$room", carlToken).getJSONArray("members").length() == 4 }
        Thread.sleep(9_000)
        wrapForAll()
        waitFor("after the second reset")
    }

    @Test
    fun c8SocketEventsReachTheOpenRoom() {
        signIn(shared = true)
        open("Bob Stone")
        waitFor("Load earlier messages")
        val bobToken = token("bob")
        val bobSocket = http.newWebSocket(Request.Builder().url(server.baseUrl().replace("http", "ws") + "/api/inbox/ws").header("Authorization", "Bearer $bobToken").build(), object : WebSocketListener() {})
        waitFor("online")
        call("POST", "/api/post", bobToken, JSONObject().put("room", dm).put("text", "live hello").put("client_id", "c1"))
        waitFor("live hello")
        // bob takes his message back (Edit: delete, then send anew): the open room follows.
        call("POST", "/api/delete", bobToken, JSONObject().put("room", dm).put("seq", "1"))
        call("POST", "/api/post", bobToken, JSONObject().put("room", dm).put("text", "live hello!").put("client_id", "c1b"))
        waitFor("live hello!")
        gone("live hello")
        // bob adds a line, then deletes the first, which the room's snapshot then starts after: it goes.
        call("POST", "/api/post", bobToken, JSONObject().put("room", dm).put("text", "and more").put("client_id", "c1c"))
        waitFor("and more")
        call("POST", "/api/delete", bobToken, JSONObject().put("room", dm).put("seq", "1"))
        gone("live hello!")
        // bob deletes the other, the room's only message: it goes too.
        call("POST", "/api/delete", bobToken, JSONObject().put("room", dm).put("seq", "2"))
        gone("and more")
        // A busy channel's changes (more than 64) come before the DM's: the room still reloads for it.
        val carlToken = token("carl")
        for (i in 1..70) call("POST", "/api/post", carlToken, JSONObject().put("room", "s/guild/general").put("text", "g$i").put("client_id", "g$i"))
        call("POST", "/api/post", bobToken, JSONObject().put("room", dm).put("text", "after the channel").put("client_id", "c2"))
        waitFor("after the channel")
        // More come at once than the room's snapshot holds (50): the first of them shows too.
        for (i in 1..51) call("POST", "/api/post", bobToken, JSONObject().put("room", dm).put("text", "burst $i").put("client_id", "b$i"))
        waitFor("burst 51")
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("burst 1"))
        // A channel of a server whose slug is bob's username shows no presence: only a DM's peer does.
        back()
        server.addServer("bob", "Book club", listOf("talk"), ann)
        open("Book club #talk")
        rule.waitUntil(20_000) { graph.keys.roomWrapper("s/bob/talk").value is ReadyState }
        waitFor("Load earlier messages")
        assertEquals(0, rule.onAllNodes(hasText("online")).fetchSemanticsNodes().size)
        // ann signs out; carl, who has bob too, signs in while his socket is slow to connect, and bob goes offline: his DM doesn't show bob online.
        back()
        server.addContact(server.user("carl")!!.uid, bob)
        val release = server.holdNext("/api/inbox/ws")
        rule.openTab("Settings", "Calls")
        rule.onNode(hasText("Sign out")).performScrollTo().performClick()
        // The socket stopped at sign-out forgets ann's rooms, so carl's first hello names none of them.
        rule.waitUntil(5_000) { graph.inboxSocket.rooms.isEmpty() }
        rule.waitForText("Sign in to message your contacts")
        rule.signInOnLauncher(server, "carl", "pw")
        bobSocket.close(1000, null)
        open("Bob Stone")
        waitFor("Load earlier messages")
        assertEquals(0, rule.onAllNodes(hasText("online")).fetchSemanticsNodes().size)
        release()
    }

    @Test
    fun c10ClearTheRoomsLocalHistory() {
        signIn()
        open("Bob Stone")
        send("old news")
        rule.waitUntil(20_000) { runBlocking { graph.history.loadOlder(dm, null, 10, null) }.size == 1 }
        // A plain message, which the local history does not keep, goes with the clear too.
        call("POST", "/api/post", token("bob"), JSONObject().put("room", dm).put("text", "plain from bob").put("client_id", "b1"))
        waitFor("plain from bob")
        clearHistory()
        gone("old news")
        gone("plain from bob")
        rule.waitUntil(20_000) { runBlocking { graph.history.loadOlder(dm, null, 10, null) }.isEmpty() }
        Thread.sleep(20)
        send("new news")
        rule.onNodeWithText("old news").assertDoesNotExist()
        // Turned while the clear waits for the room's snapshot: the clear holds.
        val release = server.hold()
        clearHistory()
        rule.waitForIdle()
        rule.activityRule.scenario.recreate()
        release()
        rule.waitUntil(20_000) { runBlocking { graph.history.loadOlder(dm, null, 10, null) }.isEmpty() }
        open("Bob Stone")
        // The room's first load is in (its snapshot kept in the local history) before bob posts, so only the reload his post causes shows it.
        rule.waitUntil(20_000) { runBlocking { graph.history.loadOlder(dm, null, 10, null) }.isNotEmpty() }
        call("POST", "/api/post", token("bob"), JSONObject().put("room", dm).put("text", "after the turn").put("client_id", "b2"))
        waitFor("after the turn")
        rule.onNodeWithText("new news").assertDoesNotExist()
        // Cleared while the server is slow, then left and opened again before the room's snapshot came: the cut reaches the room shown.
        val slow = server.holdNext("/api/chat")
        clearHistory()
        // Until the clear's snapshot is the one held (the stand-in's hold taken).
        rule.waitUntil(20_000) { server.holdTaken() }
        back()
        open("Bob Stone")
        waitFor("after the turn")
        slow()
        gone("after the turn")
        // A clear whose snapshot comes late, after a second clear cut a later message: the later cut holds.
        val late = server.holdNext("/api/chat")
        clearHistory()
        rule.waitUntil(20_000) { server.holdTaken() }
        call("POST", "/api/post", token("bob"), JSONObject().put("room", dm).put("text", "past the first cut").put("client_id", "b3"))
        waitFor("past the first cut")
        clearHistory()
        gone("past the first cut")
        late()
        call("POST", "/api/post", token("bob"), JSONObject().put("room", dm).put("text", "last word").put("client_id", "b4"))
        waitFor("last word")
        rule.onNode(bubble("past the first cut")).assertDoesNotExist()
        // A reply picked on a message the clear then hides goes with it, as with a message deleted.
        act("last word", "Reply")
        waitFor("Reply to Bob Stone: last word")
        clearHistory()
        gone("last word")
        waitFor("Reply to Bob Stone: last word", present = false)
    }

    @Test
    fun c10AClearStaysWithItsAccount() {
        signIn(shared = true)
        call("POST", "/api/post", token("bob"), JSONObject().put("room", dm).put("text", "from bob").put("client_id", "c1"))
        open("Bob Stone")
        waitFor("from bob")
        clearHistory()
        gone("from bob")
        back()
        // ann renames herself (Settings > Calls > Edit profile > Change handle): her cut goes on with her.
        rule.openTab("Settings", "Calls")
        rule.onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
        rule.onNodeWithText("Change handle").performSemanticsAction(SemanticsActions.OnClick)
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("anna")
        waitFor("Available")
        // The server slow to answer, she leaves Settings first: the cut still goes on with her.
        val renamed = server.holdNext("/api/auth/rename")
        rule.onNodeWithText("Rename").performClick()
        rule.waitUntil(20_000) { server.user("anna") != null }
        rule.onAllNodes(hasText("Cancel")).onLast().performClick()
        rule.onNodeWithText("Done").performClick()
        waitFor("Check for updates", present = false)
        back()
        waitFor("Chats and History")
        renamed()
        rule.waitUntil(20_000) { (graph.authState.value as SignedIn).username == "anna" }
        rule.onAllNodes(hasText("Chats and History") and hasClickAction())[0].performClick()
        open("Bob Stone")
        send("after the rename")
        rule.onNodeWithText("from bob").assertDoesNotExist()
        // Cleared again while the server is slow, and signed out (bob signs in) before the room's snapshot comes:
        // the cut is still anna's, and bob's view of the room is untouched.
        val release = server.holdNext("/api/chat")
        clearHistory()
        back()
        rule.signOutAndSignInAs(server, "bob", "pw")
        release()
        open("anna")
        waitFor("from bob")
        back()
        rule.signOutAndSignInAs(server, "anna", "pw")
        open("Bob Stone")
        call("POST", "/api/post", token("bob"), JSONObject().put("room", dm).put("text", "bob again").put("client_id", "c2"))
        waitFor("bob again")
        rule.onNodeWithText("after the rename").assertDoesNotExist()
    }
}
