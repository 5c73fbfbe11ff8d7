/*
 * Looks up the current value of [username] through the graph and turns any failure into an [error]
 * text. [onSaved] is called with true only when no error was set; it is never called with false.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.ApiException
import app.contacts.AppGraph

/** Adds a contact by username or email; [onSaved] gets true when it went through. */
suspend fun saveProfileJob(
    graph: AppGraph,
    onSaved: (Boolean) -> Unit,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    username: MutableState<String>,
) {
    busy.value = true
    error.value = null
    val err =
        try {
            graph.lookupUser(username.value)
            null
        } catch (e: ApiException) {
            // The ApiException code picks the text; for example, a code "busy" gives "Could not
            // add (busy)."
            when (e.code) {
                "no_such_user" -> "No one with that username or email."
                else -> "Could not add (${e.code})."
            }
        } catch (_: Exception) {
            "Could not add — check the connection."
        }
    error.value = err
    busy.value = false
    // Reads [error] back right after setting it, so this checks the lookup result held in err.
    if (error.value == null) onSaved(true)
}
