package app.account

import androidx.compose.runtime.State
import app.telegram.AuthState
import app.telegram.ReadyInfo
import kotlinx.coroutines.CoroutineScope

/** Closes the Telegram sign-in screen ([onDone]) once the sign-in has reached Ready. */
class PlayWhenReadyCoroutine(
    private val onDone: () -> Unit,
    private val sessionState: State<AuthState>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (sessionState.value is ReadyInfo) onDone()
    }
}
