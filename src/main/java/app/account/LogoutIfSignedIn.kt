package app.account

import androidx.compose.runtime.MutableState
import app.telegram.AuthState
import app.telegram.TelegramRepository
import kotlinx.coroutines.CoroutineScope

class LogoutIfSignedIn(
    private val repo: TelegramRepository,
    private val sessionState: MutableState<AuthState>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Calls start only when the session is Ready; otherwise nothing happens.
        if (sessionState.value == AuthState.Ready) repo.start()
    }
}
