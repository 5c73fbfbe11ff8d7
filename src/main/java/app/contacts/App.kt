package app.contacts

import android.app.Application
import app.chat.DiscussionClient
import app.push.PushTokenPrefs
import app.push2.pushRegistrar
import java.util.function.Supplier

/**
 * The Application: creates the hub once and opens it on the stored session.
 */
open class App : Application(), PersistentSession {

    lateinit var graph: DwGraph
        private set

    /** The own server's client of the hub, for the jobs that reach it through the Context. */
    val discussion: Supplier<DiscussionClient> = Supplier { graph.discussion }

    /** The own server's base URL. */
    override fun invoke(): Any? = graph.baseUrl.value

    /** The signed-in session and the client of the sealed repository. */
    override val core: SessionCore = object : SessionCore {
        override fun snapshot(): SessionSnapshot = graph.currentUser().session

        override fun client(): RoomClient = RoomClient(graph.discussion, graph.feed)
    }

    override fun onCreate() {
        super.onCreate()
        graph = DwGraph(this)
        pushRegistrar.store = PushTokenPrefs(this)
        registerActivityLifecycleCallbacks(ForegroundTracker(graph))
        graph.restoreSession()
    }
}
