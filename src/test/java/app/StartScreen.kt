package app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.contacts.App
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ChatServer
import win.discussion.nativeapp.MainActivity

/**
 * The README's start command (`mvn -B -o test -Dtest=StartScreen`): starts the stand-in chat
 * server on 127.0.0.1, points the app at it, launches the launcher activity under Robolectric and
 * prints the texts of its screen. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
class StartScreen {
    @Test
    fun start() {
        val server = ChatServer()
        (ApplicationProvider.getApplicationContext<App>()).graph.baseUrl.value = server.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("---- screen ----")
        screenTexts(activity.window.decorView).forEach { println(it) }
        println("----------------")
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
