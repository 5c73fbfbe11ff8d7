package app.contacts

import android.app.Application

/**
 * The Application: creates the hub once and registers [ForegroundTracker] on it.
 */
class App : Application() {

    lateinit var graph: DwGraph
        private set

    override fun onCreate() {
        super.onCreate()
        graph = DwGraph(this)
    }
}
