package app.account

import androidx.compose.runtime.State
import app.telegram.AuthState
import app.telegram.CodeNeeded
import app.telegram.PasswordNeeded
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
        // An attempt left at its code or password step (Back) starts over at the phone number.
        else if (sessionState.value is CodeNeeded || sessionState.value is PasswordNeeded) repo.logOutAndClose()
    }
}
