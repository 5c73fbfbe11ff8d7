/*
 * Sends a login value to the Telegram repository as a phone number (kind 0), a verification code
 * (kind 1) or, for any other kind, a password. Each call clears the shown error at once, then
 * launches a coroutine that raises the loading flag, awaits the repository call, stores the error
 * text or null, and lowers the flag.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.chat.ui2.getErrorMessage
import app.telegram.TelegramRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CredentialSubmitter(
    private val phoneState: MutableState<String?>,
    private val repo: TelegramRepository,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val kind: Int,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        when (kind) {
            0 -> {
                phoneState.value = null
                scope.launch {
                    loading.value = true
                    val err = repo.setPhoneNumber(value)
                    // A null result means the step succeeded and leaves no message; a non-null one
                    // becomes display text through getErrorMessage.
                    phoneState.value = err?.let { getErrorMessage(it) }
                    loading.value = false
                }
            }
            1 -> {
                phoneState.value = null
                scope.launch {
                    loading.value = true
                    val err = repo.verifyCode(value)
                    phoneState.value = err?.let { getErrorMessage(it) }
                    loading.value = false
                }
            }
            else -> {
                phoneState.value = null
                scope.launch {
                    loading.value = true
                    val err = repo.checkAuthenticationPassword(value)
                    phoneState.value = err?.let { getErrorMessage(it) }
                    loading.value = false
                }
            }
        }
    }
}
