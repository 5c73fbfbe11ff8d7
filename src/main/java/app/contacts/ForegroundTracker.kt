/*
 * Decides whether any app activity is visible by counting started activities, and stores the
 * result in host.isInForeground. When the last started activity stops, it also increments the push
 * registrar's generation. It then queues a RegistrarTask for that generation on the registrar's
 * executor.
 */
package app.contacts

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.push2.RegistrarTask
import app.push2.pushRegistrar

class ForegroundTracker(private val host: DwGraph) : Application.ActivityLifecycleCallbacks {

  /**
   * Android starts the next activity before stopping the previous one, so switching screens does
   * not drop this to zero.
   */
  private var startCount = 0

  override fun onActivityStarted(activity: Activity) {
    if (++startCount == 1) {
      host.isInForeground = true
    }
  }

  override fun onActivityStopped(activity: Activity) {
    if (--startCount == 0) {
      host.isInForeground = false
      val registrar = pushRegistrar
      val generation = registrar.generation.incrementAndGet()
      registrar.executor.execute(RegistrarTask(registrar, registrar, generation, null))
    }
  }

  override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
  override fun onActivityResumed(activity: Activity) {}
  override fun onActivityPaused(activity: Activity) {}
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
  override fun onActivityDestroyed(activity: Activity) {}
}
