/*
 * Checks that the App's graph reports isInForeground as true while MainActivity is started and
 * false once it has been paused and stopped.
 */
package app

import app.contacts.App
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import win.discussion.nativeapp.MainActivity

/** The start: the Application's ForegroundTracker tells the hub whether an activity is started. */
@RunWith(RobolectricTestRunner::class)
class ForegroundTest {
    @Test
    fun startedActivityIsForegroundAndStoppedIsBackground() {
        // setup() runs create, start and resume, so the activity is started when the first
        // assertion runs.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val graph = (controller.get().application as App).graph
        assertTrue(graph.isInForeground)
        controller.pause().stop()
        assertFalse(graph.isInForeground)
    }
}
