package app.account

import androidx.compose.runtime.State
import app.telegram.AuthState
import app.telegram.ReadyInfo
import app.telegram.TelegramRepository
import kotlinx.coroutines.CoroutineScope

class LogoutIfSignedIn(
    private val repo: TelegramRepository,
    private val sessionState: State<AuthState>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Calls start only when the session is Ready; otherwise nothing happens.
        if (sessionState.value is ReadyInfo) repo.start()
    }
}
