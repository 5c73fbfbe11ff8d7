/*
 * Fetches the update status on the IO dispatcher, then writes the outcome into Compose states back
 * on the caller's context. Each outcome clears [busy]. An available update puts its UpdateInfo
 * into [error] and clears [message]; the other two outcomes set a text in [message].
 */
package app.account

import android.content.Context
import androidx.compose.runtime.MutableState
import app.update.NoUpdate
import app.update.UpdateAvailable
import app.update.UpdateCheckFailed
import app.update.UpdateChecker
import app.update.UpdateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the update check off the main thread and reports its outcome. */
suspend fun checkForUpdateJob(
    context: Context,
    busy: MutableState<Boolean>,
    message: MutableState<String?>,
    error: MutableState<UpdateInfo?>,
) {
    // withContext suspends until fetch returns, so every state write below runs on the caller's
    // dispatcher, not on IO.
    when (val r = withContext(Dispatchers.IO) { UpdateChecker.fetch(context) }) {
        is UpdateAvailable -> {
            busy.value = false
            message.value = null
            error.value = r.info
        }
        NoUpdate -> {
            busy.value = false
            message.value = "This install is the newest published build."
        }
        UpdateCheckFailed -> {
            busy.value = false
            message.value = "Couldn't reach the update server. Try again."
        }
    }
}
