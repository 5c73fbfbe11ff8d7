/*
 * Saves profile details together with business hours through the repository while driving UI
 * state. It sets a saving flag and clears the message, then saves. On success it refills the form
 * fields from the optional time window and confirms. Failures become user-facing messages.
 */
package app.account

import app.chat.ApiException
import app.contacts.DwGraph
import app.ui.state.MutableState
import chat.model.HoursRecord

internal class SaveHoursStep(
    private val repository: DwGraph,
    private val name: String,
    private val phone: String,
    private val timezone: String,
    private val hours: HoursRecord,
    private val entry: TimeWindow?,
    private val savingState: MutableState<Boolean>,
    private val messageState: MutableState<String?>,
    private val nameState: MutableState<String>,
    private val timezoneState: MutableState<String>,
    private val hoursState: MutableState<String>,
    private val versionState: MutableState<Int>,
) {
    suspend operator fun invoke() {
        // The saving flag is always cleared in finally, whatever the outcome.
        savingState.value = true
        messageState.value = null
        try {
            repository.updateProfileDetails(name.trim(), phone.trim(), timezone.trim(), hours)
            // After a successful save the three form states take entry's from, to and timeZone, or
            // become empty strings when entry is null.
            nameState.value = entry?.from ?: ""
            timezoneState.value = entry?.to ?: ""
            hoursState.value = entry?.timeZone ?: ""
            messageState.value = if (entry == null)
                "Saved. The page answers around the clock."
            else
                "Saved. The page answers ${entry.from}–${entry.to}, ${entry.timeZone}."
            // Incremented only after a successful save.
            versionState.value++
        } catch (e: ApiException) {
            // Only the "bad_hours" code gets its own message; every other API code falls back to
            // the generic text.
            messageState.value = if (e.errorCode == "bad_hours")
                "Those hours are not usable. Check the times and the time zone."
            else
                "Could not save the hours."
        } catch (e: Exception) {
            // Any other exception also yields the generic text.
            messageState.value = "Could not save the hours."
        } finally {
            savingState.value = false
        }
    }
}
