/*
 * Shows the Telegram sign-in screen: it collects the repository's auth state and keeps a status
 * message and a waiting flag locally. It passes all three to showLoginFlow along with the submit
 * callbacks.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.account.CredentialSubmitter
import app.account.LogoutIfSignedIn
import app.account.PlayWhenReadyCoroutine
import app.telegram.TelegramRepository

    @Composable
    fun showTelegramScreen(
        telegram: TelegramRepository,
        onClose: () -> Unit,
    ) {
        val authState = telegram.authStateFlow.collectAsState()
        val message = remember { mutableStateOf<String?>(null) }
        val waiting = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()

        // Keyed on Unit, so this runs once each time the screen enters composition.
        LaunchedEffect(Unit, block = remember(authState, telegram) {
            LogoutIfSignedIn(telegram, authState)::invoke
        })
        // Restarts on every auth state change, so the helper sees each state in turn.
        LaunchedEffect(authState.value, block = remember(authState) {
            PlayWhenReadyCoroutine(onClose, authState)::invoke
        })

        // The three submitters share the scope and the message and waiting states; they differ
        // only in their last argument.
        showLoginFlow(
            authStateValue = authState.value,
            message = message.value,
            waiting = waiting.value,
            onBack = onClose,
            onPhone = remember(scope, telegram) { CredentialSubmitter(message, telegram, scope, waiting, 0) },
            onCode = remember(scope, telegram) { CredentialSubmitter(message, telegram, scope, waiting, 1) },
            onPassword = remember(scope, telegram) { CredentialSubmitter(message, telegram, scope, waiting, 2) },
        )
    }
