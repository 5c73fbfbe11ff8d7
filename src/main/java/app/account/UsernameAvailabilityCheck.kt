package app.account

import app.contacts.AppGraph
import app.contacts.checkName
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Debounced availability check for the name being typed. A name that needs Gold is flagged as such.
 * A failed lookup shows nothing rather than a wrong answer.
 */
suspend fun AppGraph.checkUsernameAvailability(
    ownName: String,
    availabilityState: MutableState<String?>,
    goldState: MutableState<Boolean>,
    inputState: MutableState<String>,
) {
    // Clear the previous answer first, so a result for older text never stays visible.
    availabilityState.value = null
    goldState.value = false
    // Debounce: the input is read after the wait, so the lookup uses the latest text.
    delay(300)
    val entry = inputState.value.trim()
    if (entry.isEmpty()) return
    if (entry == ownName) { availabilityState.value = "That's your SuperTalk ID"; return }
    val status = runCatching { withContext(Dispatchers.IO) { repository.checkName(entry) } }.getOrNull()
    // A failed lookup (null) or an unknown status matches no branch and leaves the state cleared.
    when (status) {
        "free" -> availabilityState.value = "Available"
        "gold" -> { availabilityState.value = "Available with Gold"; goldState.value = true }
        "taken", "brand" -> availabilityState.value = "Not available"
        "banned" -> availabilityState.value = "Not available"
        "invalid" -> availabilityState.value = "Use 3–24 letters, numbers, _ or -."
    }
}
