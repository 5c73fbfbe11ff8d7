package app

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.telegram.TelegramRepository
import org.drinkless.tdlib.AccountStore
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ChatServer

/**
 * The README's start command (`mvn -B -o test -Dtest=StartScreen`): starts the stand-in chat
 * server on 127.0.0.1 and points the app at it, sets the TDLib stand-in's api settings, launches the
 * launcher activity under Robolectric and prints the texts of its screen: the sign-in form, then
 * (signed in as a user created on the stand-in) the shell, then (signed in to the TDLib stand-in
 * through the shell's own screens) its tabs. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
class StartScreen {
    @get:Rule
    val rule = launcherRule()

    private fun print(title: String) {
        rule.waitForIdle()
        println("---- $title ----")
        screenTexts(rule.activity.window.decorView).forEach { println(it) }
    }

    private fun waitFor(text: String) = rule.waitForText(text, 10_000)

    private fun enter(label: String, text: String, button: String) {
        rule.onNode(hasContentDescription(label) and hasSetTextAction()).performTextReplacement(text)
        rule.onNode(hasText(button) and hasClickAction()).performClick()
    }

    @Test
    fun start() {
        val server = ChatServer()
        System.setProperty(TelegramRepository.API_ID_PROPERTY, "1")
        System.setProperty(TelegramRepository.API_HASH_PROPERTY, "stand-in")
        val phone = "+1 555 010 0001"
        AccountStore.addAccount(phone, "Demo", "User", "demo", null, null)
        print("screen")
        rule.signInOnLauncher(server, "demo", "demo-password")
        waitFor("Chats and History")
        print("signed in as demo")
        rule.linkTelegram()
        waitFor("Log in to Telegram")
        enter("Phone number", phone, "Continue")
        waitFor("Enter the code")
        enter("Code", AccountStore.lastCode(phone)!!, "Verify")
        waitFor("Contacts")
        print("signed in to Telegram")
        println("----------------")
        System.clearProperty(TelegramRepository.API_ID_PROPERTY)
        System.clearProperty(TelegramRepository.API_HASH_PROPERTY)
        server.stop()
    }
}

/** The texts of the Compose semantics tree under [view], in tree order. */
fun screenTexts(view: View): List<String> {
    val out = mutableListOf<String>()
    fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) out += it.text }
        node.children.forEach { walk(it) }
    }
    fun find(v: View) {
        if (v is RootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
        else if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
    }
    find(view)
    return out
}
