/*
 * Checks an opening time, closing time and time zone from the form, then launches the save through
 * the graph. Three empty fields clear the hours, and any other input must pass every check or only
 * the error message is set. The trimmed strings, the parsed hours (or null when clearing) and all
 * the form states go to saveCallBoxHours, which runs later in the given scope.
 */
package app.account

import androidx.compose.runtime.MutableState
import app.chat.model.ProfileData
import app.collections.parseTimeMinutes
import app.contacts.AppGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.ZoneId

internal class CallBoxHoursSaver(
    private val scope: CoroutineScope,
    private val errorState: MutableState<String?>,
    private val repository: AppGraph,
    private val settings: ProfileData,
    private val firstState: MutableState<Boolean>,
    private val secondState: MutableState<String>,
    private val fourthState: MutableState<String>,
    private val fifthState: MutableState<String>,
    private val thirdState: MutableState<Int>
) : (String, String, String) -> kotlin.Unit {
    override fun invoke(open: String, close: String, timezoneString: String) {
        val trimmedOpen: String = open.trim()
        val trimmedClose: String = close.trim()
        val trimmedTimeZone: String = timezoneString.trim()

        // All three empty clears the hours; otherwise they must form a valid range in a known zone.
        val validHours: Any = when {
            trimmedOpen.isEmpty() && trimmedClose.isEmpty() && trimmedTimeZone.isEmpty() -> HoursValidation.Cleared
            else -> {
                // A null result from parseTimeMinutes counts as bad input, so the close time is
                // never parsed when the open time fails.
                val openMinutes: Int? = trimmedOpen.parseTimeMinutes()
                if (openMinutes != null) {
                    val closeMinutes: Int? = trimmedClose.parseTimeMinutes()
                    // The comparison is strict, so a close equal to the open is rejected the same
                    // way as an earlier one.
                    if (closeMinutes != null && closeMinutes > openMinutes) {
                        try {
                            // Only the exception matters here. An unknown or malformed id,
                            // including an empty zone next to filled-in times, makes ZoneId.of
                            // throw, which becomes Invalid.
                            ZoneId.of(trimmedTimeZone)
                            CallBoxHours(trimmedOpen, trimmedClose, trimmedTimeZone)
                        } catch (e: Exception) {
                            HoursValidation.Invalid
                        }
                    } else HoursValidation.Invalid
                } else HoursValidation.Invalid
            }
        }

        // On failure nothing is launched and the method returns at once; the message stays until
        // something else overwrites it.
        if (validHours == HoursValidation.Invalid) {
            errorState.value = "Hours need HH:MM times, an end after the start, and a real time zone."
            return
        }

        // The cast holds because the when above yields only Cleared, Invalid or a CallBoxHours,
        // and Invalid has already returned.
        val hours: CallBoxHours? = if (validHours == HoursValidation.Cleared) null else validHours as CallBoxHours
        scope.launch {
            // The trimmed inputs that were validated are passed along with the hours. The save is
            // launched, so this returns before it finishes.
            repository.saveCallBoxHours(
                trimmedOpen,
                trimmedClose,
                trimmedTimeZone,
                settings,
                hours,
                firstState,
                errorState,
                secondState,
                fourthState,
                fifthState,
                thirdState
            )
        }
    }
}
