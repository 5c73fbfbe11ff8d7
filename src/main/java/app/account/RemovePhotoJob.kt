package app.account

import androidx.compose.runtime.MutableState
import app.contacts.AppGraph
import app.contacts.deleteAvatar

/** Removes the photo; [count] goes up on success, [error] gets a message on failure. */
suspend fun removePhotoJob(
    graph: AppGraph,
    busy: MutableState<Boolean>,
    count: MutableState<Int>,
    error: MutableState<String?>,
) {
    busy.value = true
    error.value = null
    try {
        graph.api.deleteAvatar()
        // Reached only when the call returns without throwing.
        count.value = count.value + 1
    } catch (_: Exception) {
        error.value = "Could not remove the photo."
    }
    // Cleared after success and after a caught failure alike.
    busy.value = false
}
