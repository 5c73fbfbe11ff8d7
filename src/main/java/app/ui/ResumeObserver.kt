/*
 * Keeps Compose state in step with system settings, or connects back handling, through one
 * lifecycle observer whose caseId picks the job. Cases 0 to 2 react only to ON_RESUME: they read
 * the READ_CONTACTS or CAMERA grant, or whether notifications are enabled, from owner as a
 * Context, and write the result into target as a MutableState<Boolean>. Any other case treats
 * owner as the back dispatcher and target as the activity, and acts on ON_CREATE.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Refreshes a state on resume, or attaches the back invoker on create, selected by `caseId`.
@Suppress("UNCHECKED_CAST")
class ResumeObserver(
    private val owner: Any,
    private val caseId: Int,
    private val target: Any
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (caseId) {
            0 -> { // READ_CONTACTS permission
                // Checking on every resume picks up grants or revocations made while the app was
                // in the background, for example in system settings.
                if (event == Lifecycle.Event.ON_RESUME) {
                    val hasContacts = (owner as Context).checkSelfPermission(
                        Manifest.permission.READ_CONTACTS
                    ) == PackageManager.PERMISSION_GRANTED
                    (target as MutableState<Boolean>).value = hasContacts
                }
            }
            1 -> { // camera permission
                if (event == Lifecycle.Event.ON_RESUME) {
                    val hasCam = (owner as Context).checkSelfPermission(
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                    (target as MutableState<Boolean>).value = hasCam
                }
            }
            2 -> { // notifications enabled
                if (event == Lifecycle.Event.ON_RESUME) {
                    val enabled = NotificationManagerCompat.from(owner as Context).areNotificationsEnabled()
                    (target as MutableState<Boolean>).value = enabled
                }
            }
            else -> { // hands the activity's back invoker to the dispatcher
                // These casts run for every event, before the ON_CREATE test, so owner and target
                // must have these types whatever event arrives.
                val dispatcher = owner as OnBackPressedDispatcher
                val activity = target as ComponentActivity
                if (event == Lifecycle.Event.ON_CREATE) {
                    dispatcher.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
                }
            }
        }
    }
}
