/*
 * Resolves code through the repository while holding busyState true and errorState cleared; a
 * LinkFound result goes to onLinked, and the other two results and any thrown exception become
 * error text.
 */
package app.chat2

import app.chat.ui2.BarcodeScannerUi
import app.chat.ui2.getErrorMessage
import app.telegram.LinkFound
import app.telegram.LinkNoAccount
import app.telegram.LinkNotContact
import app.telegram.TelegramRepository
import app.telegram.TdLibException
import kotlinx.coroutines.CoroutineScope

class LinkCodeTask(
    val repository: TelegramRepository,
    val code: String,
    val onLinked: (Any?) -> Unit,
    val busyState: v0.U_2<Any?>,
    val errorState: v0.U_2<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        BarcodeScannerUi.setBusy(busyState, true)
        errorState.value = null
        try {
            when (val result = repository.resolveCode(code)) {
                is LinkFound -> {
                    BarcodeScannerUi.setBusy(busyState, false)
                    // Busy is cleared before onLinked runs, and the return skips the trailing
                    // setBusy so it is not repeated.
                    onLinked(result.value)
                    return
                }
                LinkNoAccount -> errorState.value = "No Telegram account found for that."
                LinkNotContact -> errorState.value = "That code isn't a SuperTelegram contact."
            }
        } catch (e: Exception) {
            // Builds the key for getErrorMessage: a TdLibException with code 400 gives "td_400",
            // an IllegalStateException passes its message (which may be null), and any other
            // exception gives "network".
            errorState.value = getErrorMessage(
                if (e is TdLibException) "td_" + e.code
                else if (e is IllegalStateException) e.message
                else "network"
            )
        }
        BarcodeScannerUi.setBusy(busyState, false)
    }
}
