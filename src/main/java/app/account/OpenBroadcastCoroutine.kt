/*
 * Fetches a broadcast path off the main thread using the stored token and base URL. It then clears
 * the loading flag and opens base URL plus path in a Custom Tab, or shows a toast when no link
 * came back.
 */
package app.account

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.MutableState
import app.collections.getOrNullUnlessCancelled
import app.contacts.AppGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OpenBroadcastCoroutine(
    private val context: Context,
    private val repository: AppGraph,
    private val baseUrlState: MutableState<String>,
    private val loadingState: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Any failure other than cancellation, including the token lookup, ends in the toast rather than an exception.
        val link: String? = runCatching {
            val token: String = repository.prefs.token()
            val baseUrl: String = baseUrlState.value
            withContext(Dispatchers.IO) {
                fetchBroadcastUrl(token, baseUrl)
            }
        }.getOrNullUnlessCancelled()
        // Cleared before either outcome, so a failed fetch also ends the loading state.
        loadingState.value = false
        if (link == null) {
            Toast.makeText(context, "Could not open Broadcast — try again.", Toast.LENGTH_SHORT).show()
        } else {
            val launch = CustomTabsIntent.Builder().build()
            launch.intent.data = Uri.parse(baseUrlState.value + link)
            context.startActivity(launch.intent, launch.startAnimationBundle)
        }
    }
}
