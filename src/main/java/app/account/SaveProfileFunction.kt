/*
 * Launches SaveProfileStep on [scope] and returns at once, without waiting for it or handing back
 * the Job.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.contacts.AppGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts saving the edited profile fields on [scope]. */
fun saveProfile(
    scope: CoroutineScope,
    graph: AppGraph,
    nameState: MutableState<Boolean>,
    emailState: MutableState<String?>,
    usernameState: MutableState<ByteArray?>,
    busyState: MutableState<Int>,
    errorState: MutableState<Boolean>,
    name: String,
    email: String,
    username: String,
) {
    scope.launch {
        // The three strings go first here, before the five states, unlike the parameter order of
        // saveProfile.
        SaveProfileStep(graph, name, email, username, nameState, emailState, usernameState, busyState, errorState)()
    }
}
