package app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.contacts.App
import app.contacts.DwGraph
import app.contacts.SignedIn
import app.telegram.PhoneNeeded
import app.telegram.ReadyInfo
import app.telegram.TelegramRepository
import kotlinx.coroutines.runBlocking
import org.drinkless.tdlib.AccountStore
import server.ChatServer
import win.discussion.nativeapp.MainActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject

/** The launcher's rule; its effects resume on the main thread ([MainThreadDispatcher]). */
@OptIn(ExperimentalTestApi::class)
fun launcherRule() = createAndroidComposeRule<MainActivity>(MainThreadDispatcher())

/** Signs the app's TDLib side in as the stand-in account [phone]; the api settings are read once, at the hub's start. */
fun ComposeContentTestRule.signedInTelegram(phone: String): TelegramRepository {
    System.setProperty(TelegramRepository.API_ID_PROPERTY, "1")
    System.setProperty(TelegramRepository.API_HASH_PROPERTY, "stand-in")
    val telegram = try {
        ApplicationProvider.getApplicationContext<App>().graph.telegram
    } finally {
        System.clearProperty(TelegramRepository.API_ID_PROPERTY)
        System.clearProperty(TelegramRepository.API_HASH_PROPERTY)
    }
    waitUntil(20_000) { telegram.authStateFlow.value is PhoneNeeded }
    runBlocking {
        telegram.setPhoneNumber(phone)
        telegram.checkAuthenticationCode(AccountStore.lastCode(phone)!!)
    }
    waitUntil(20_000) { telegram.authStateFlow.value is ReadyInfo }
    return telegram
}

/** Signs in on the launcher's form as [username] (added to the stand-in [server]) and waits for the server's session. */
fun ComposeContentTestRule.signInOnLauncher(server: ChatServer, username: String, password: String): DwGraph {
    val graph = ApplicationProvider.getApplicationContext<App>().graph
    if (server.user(username) == null) {
        graph.baseUrl.value = server.start()
        server.addUser(username, password)
    }
    onNode(hasText("Username") and hasSetTextAction()).performTextInput(username)
    onNode(hasText("Password") and hasSetTextAction()).performTextInput(password)
    onNode(hasText("Sign in") and hasClickAction()).performScrollTo().performClick()
    waitUntil(20_000) { (graph.authState.value as? SignedIn)?.uid?.let { it > 0 } == true }
    return graph
}

/** Signs out of the own server in the TDLib shell's Settings > Calls, then in on the launcher's form as [username]. */
fun ComposeContentTestRule.signOutAndSignInAs(server: ChatServer, username: String, password: String) {
    openTab("Settings", "Calls")
    onNode(hasText("Sign out")).performScrollTo().performClick()
    waitForText("Sign in to message your contacts")
    signInOnLauncher(server, username, password)
}

/** On the own server's home, taps the menu's "Link Telegram" (TDLib's sign-in, then its shell). */
fun ComposeContentTestRule.linkTelegram() {
    waitForText("Chats and History")
    onNode(hasContentDescription("More")).performClick()
    onNode(hasText("Link Telegram")).performClick()
}

/**
 * Taps the TDLib shell's tab [label], then, when given, the row [row] on it. From the own server's
 * home, the shell opens as a user opens it there: the Telegram tab's first chat, or its "Link
 * Telegram" when it lists none.
 */
fun ComposeContentTestRule.openTab(label: String, row: String? = null) {
    val tab = hasText(label) and hasClickAction()
    waitUntil(20_000) { onAllNodes(tab or hasText("Chats and History")).fetchSemanticsNodes().isNotEmpty() }
    if (onAllNodes(tab).fetchSemanticsNodes().isEmpty()) {
        onNode(hasText("SuperTelegram Contacts")).performClick()
        val entry = hasText("Telegram") or (hasText("Link Telegram") and hasClickAction())
        waitUntil(20_000) { onAllNodes(entry).fetchSemanticsNodes().isNotEmpty() }
        onAllNodes(entry)[0].performClick()
    }
    waitUntil(20_000) { onAllNodes(tab).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(tab)[0].performClick()
    if (row != null) {
        waitUntil(20_000) { onAllNodes(hasText(row) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        onAllNodes(hasText(row) and hasClickAction())[0].performClick()
    }
}

/** Types [text] into the field described as [label] and taps [button] (the TDLib sign-in's steps). */
fun ComposeContentTestRule.enter(label: String, text: String, button: String) {
    onNode(hasContentDescription(label) and hasSetTextAction()).performTextReplacement(text)
    onNode(hasText(button) and hasClickAction()).performClick()
}

/** From now on the server answers a request with [instead]'s response where it gives one (a failure, a cut connection); null restores it. */
fun ChatServer.answerInstead(instead: ((RecordedRequest) -> MockResponse?)?) {
    val web = ChatServer::class.java.getDeclaredField("web").apply { isAccessible = true }.get(this) as MockWebServer
    web.dispatcher = if (instead == null) this else object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = instead(request) ?: this@answerInstead.dispatch(request)
    }
}

/** Whether a request has taken the server's holdNext. */
fun ChatServer.holdTaken() = ChatServer::class.java.getDeclaredField("heldNext").apply { isAccessible = true }.get(this) == null

/** Waits up to [timeoutMs] until a node with [text] is shown (with [present] false: until none is). */
fun ComposeContentTestRule.waitForText(text: String, timeoutMs: Long = 20_000, present: Boolean = true) =
    waitUntil(timeoutMs) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == present }

/** Settings > Calls' Edit profile > Change handle, with [name] typed as the new handle. */
fun ComposeContentTestRule.typeNewHandle(name: String) {
    onNodeWithContentDescription("Edit profile").performScrollTo().performClick()
    onNodeWithText("Change handle").performSemanticsAction(SemanticsActions.OnClick)
    waitForText("Rename")
    onAllNodes(hasSetTextAction()).onLast().performTextReplacement(name)
}

/** Logs the TDLib side out in the shell's Settings, runs [whileOut], then signs it in again as [phone] as a user does. */
fun ComposeContentTestRule.logOutAndSignInAs(phone: String, timeoutMs: Long = 20_000, whileOut: () -> Unit = {}) {
    openTab("Settings")
    onNode(hasText("Log out") and hasClickAction()).performClick()
    waitUntil(10_000) { onAllNodes(hasText("Log out") and hasClickAction()).fetchSemanticsNodes().size == 2 }
    onAllNodes(hasText("Log out") and hasClickAction())[1].performClick()
    waitForText("Log in to Telegram", timeoutMs)
    whileOut()
    enter("Phone number", phone, "Continue")
    waitForText("Enter the code", timeoutMs)
    enter("Code", AccountStore.lastCode(phone)!!, "Verify")
}

/** Waits until a node described as [description] shows. */
fun ComposeContentTestRule.waitForDescription(description: String) =
    waitUntil(20_000) { onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }

/** A session token of the stand-in [server]'s user [username], as another device signed in with the password holds it. */
fun serverToken(server: ChatServer, username: String, password: String): String {
    val body = JSONObject().put("username", username).put("password", password).toString()
    val request = Request.Builder().url(server.baseUrl() + "/api/auth/password")
        .post(body.toRequestBody("application/json".toMediaType())).build()
    return JSONObject(OkHttpClient().newCall(request).execute().body!!.string()).getString("token")
}

/** Posts [body] to [path] of the stand-in [server] as the session [token] holds it, as another device would. */
fun serverPost(server: ChatServer, token: String, path: String, body: JSONObject) {
    val request = Request.Builder().url(server.baseUrl() + path).header("Authorization", "Bearer $token")
        .post(body.toString().toRequestBody("application/json".toMediaType())).build()
    OkHttpClient().newCall(request).execute().close()
}
