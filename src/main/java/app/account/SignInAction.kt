package app.account

import androidx.compose.runtime.MutableState
import app.chat.ui2.describeSignInError
import app.contacts.ContactsLocals
import app.contacts.DwGraph
import app.contacts.PasswordSignIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sign-in button: signs in with [name] and [password] ([PasswordSignIn]) in [scope] and hands
 * the session to the hub. [busy] is up while the request runs; a refusal lands in [error].
 */
class SignInAction(
    private val scope: ContactsLocals,
    private val graph: DwGraph,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val name: MutableState<String>,
    private val password: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        busy.value = true
        error.value = null
        scope.launch {
            try {
                val (username, token) = withContext(Dispatchers.IO) {
                    // An e-mail address takes the development e-mail sign-in; a name the password one.
                    if ('@' in name.value) emailSignIn(graph, name.value.trim(), password.value.trim())
                    else PasswordSignIn(name.value, password.value, graph).invoke(this)
                }
                graph.finishSignIn(username, token)
            } catch (e: Exception) {
                error.value = describeSignInError(e)
            } finally {
                busy.value = false
            }
        }
    }
}
