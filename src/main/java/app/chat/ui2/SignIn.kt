/*
 * Shows the sign-in form for a DwGraph, or a TelegramAuth screen in its place. Form state lives in
 * remembered MutableStates that are handed to app.account.SignInScreen, which reads and writes
 * them. A change of the graph's base URL clears the busy flag, the error, the developer-login
 * toggle and the stored result. Two helpers derive a fallback username and turn a sign-in
 * exception into a message.
 */
package app.chat.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.contacts.ApiException
import app.contacts.DwGraph
import app.account.TelegramAuth

@Composable
fun SignInForm(graph: DwGraph) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val apiBaseUrl by graph.baseUrl.collectAsState()

    val signInError = remember { mutableStateOf<String?>(null) }
    val accountBusy = remember { mutableStateOf(false) }
    val signInInputUsername = remember { mutableStateOf("") }
    val signInInputPassword = remember { mutableStateOf("") }
    var signInInputEmail by remember { mutableStateOf("") }
    val devSignInEmail = remember { mutableStateOf("") }
    val devSignInPassword = remember { mutableStateOf("") }
    val signInShowDevLogin = remember { mutableStateOf(false) }
    var signInResult by remember { mutableStateOf<Any?>(null) }
    // This server offers no Google sign-in, so its URL stays unset.
    val googleAuthUrl = remember { mutableStateOf<String?>(null) }
    var showAccessScreen by remember { mutableStateOf(false) }

    // Runs on first composition and again whenever the base URL changes; typed usernames,
    // passwords and emails are kept.
    LaunchedEffect(apiBaseUrl) {
        signInShowDevLogin.value = false
        signInResult = null
        signInError.value = null
        accountBusy.value = false
    }

    // Returning early means the form is not composed while the access screen is up. The
    // BackHandler exists only then, so back returns to the form.
    if (showAccessScreen) {
        BackHandler { showAccessScreen = false }
        TelegramAuth(graph, onBack = { showAccessScreen = false })
        return
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        // "Developer login" and the development section share one toggle; the one error shows under the form.
        app.account.SignInScreen(
            graph, context, scope, googleAuthUrl, accountBusy, signInError, signInShowDevLogin, signInShowDevLogin,
            devSignInEmail, devSignInPassword, signInInputUsername, signInInputPassword, signInError,
            openAccessScreen = { showAccessScreen = true }
        )
    }
}

fun deriveUsername(username: MutableState<String>, email: MutableState<String>): String {
    val current = username.value
    return current.ifBlank {
        email.value
            .substringBefore('@')
            .filter { it.isLetterOrDigit() }
            .lowercase()
            .take(20)
            .ifBlank { "user" }
    }
}

/**
 * An ApiException with code "rate_limited" and status 429 reads "Server said: rate limited
 * (429)."; other errors with no message get the connection hint.
 */
fun describeSignInError(error: Exception): String = when (error) {
    is ApiException -> "Server said: ${error.code.replace('_', ' ')}" +
            " (${error.statusCode})."
    else -> "Sign-in failed — ${error.message ?: "check your connection and try again."}"
}
