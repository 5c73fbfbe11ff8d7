package app.account

import app.chat.ApiException
import app.contacts.AppGraph
import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

/** Renames the user, mapping server error codes to the message shown under the field. */
suspend fun AppGraph.renameUser(
    callback: () -> Unit,
    busyState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    inputState: MutableState<String>,
) {
    busyState.value = true
    errorState.value = null
    // The ApiException branch must come before Exception, or coded errors would lose their
    // specific text.
    val entry = inputState.value.trim()
    val error = try {
        renameUser(entry)
        null
    } catch (e: ApiException) {
        // retryAfter is a count of days, e.g. "1" gives "1 day" and "3" gives "3 days"; a missing
        // or non-numeric value gives 0 and the generic text.
        val days = e.retryAfter?.toIntOrNull() ?: 0
        when (e.errorId) {
            "username_taken" -> "That name is taken."
            "bad_username" -> "Usernames are 3–24 chars: a-z, 0-9, _ and -"
            "rename_cooldown" -> if (days > 0) "You can rename again in $days day${if (days == 1) "" else "s"}." else "You can rename again in a few days."
            "username_reserved" -> "That name is reserved."
            else -> "Could not rename — try again."
        }
    } catch (e: CancellationException) {
        busyState.value = false
        throw e
    } catch (e: Exception) {
        "Could not rename — try again."
    }
    busyState.value = false
    // The error is shown only while the field still holds the name it is about (typing clears it).
    if (inputState.value.trim() == entry) errorState.value = error
    // Runs only when the rename succeeded.
    if (error == null) callback()
}
