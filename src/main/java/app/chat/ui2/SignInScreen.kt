package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.account.TelegramAuth
import app.contacts.DwGraph

/**
 * The signed-out root: the own server's sign-in form ([app.account.SignInScreen]) with its state;
 * "Continue with Telegram" opens the phone sign-in ([TelegramAuth]) in its place.
 * A finished sign-in switches the hub to signed in, which replaces this screen.
 */
@Composable
fun SignInScreen(graph: DwGraph) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val googleAuthUrl = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val googleError = remember { mutableStateOf<String?>(null) }
    // "Developer login" sets this flag, which opens the development section.
    val devMode = remember { mutableStateOf(false) }
    val devEmail = remember { mutableStateOf("") }
    val devPassword = remember { mutableStateOf("") }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // As in SignInForm: the access screen replaces the form, whose state is kept for the way back.
    val showAccessScreen = remember { mutableStateOf(false) }
    if (showAccessScreen.value) {
        TelegramAuth(graph, onBack = { showAccessScreen.value = false })
        return
    }
    app.account.SignInScreen(
        graph, context, scope, googleAuthUrl, busy, googleError, devMode, devMode,
        devEmail, devPassword, username, password, errorMessage,
        openAccessScreen = { showAccessScreen.value = true },
    )
}
