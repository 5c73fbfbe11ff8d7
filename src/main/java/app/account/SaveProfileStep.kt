/*
 * Saves a profile in two stages: it uploads a pending photo, then sets the link, color and bio. A
 * failure at either stage sets a message and returns early. The version counter and the changed
 * flag update only when both stages succeed. Finally clears the saving flag on every path.
 */
package app.account

import app.chat.ApiException as ChatApiException
import app.contacts.ApiException
import app.contacts.DwGraph
import app.ui.state.MutableState

internal class SaveProfileStep(
    private val repository: DwGraph,
    private val url: String,
    private val color: String,
    private val bio: String,
    private val savingState: MutableState<Boolean>,
    private val messageState: MutableState<String?>,
    private val photoState2: MutableState<ByteArray?>,
    private val versionState: MutableState<Int>,
    private val changedState: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        savingState.value = true
        messageState.value = null
        try {
            // The upload runs only when photo bytes are pending; it always sends them as JPEG.
            photoState2.value?.let { bytes ->
                try {
                    repository.api.uploadAvatar(bytes, "image/jpeg")
                } catch (e: Exception) {
                    // Upload errors are read from the contacts ApiException code; other exceptions
                    // get the generic photo message.
                    messageState.value = when ((e as? ApiException)?.code) {
                        "too_large" -> "Photo must be under 512 KB."
                        "bad_image" -> "Photo must be a JPEG, PNG, or WebP."
                        else -> "Could not save the photo."
                    }
                    return
                }
                // Clearing the pending bytes after a successful upload keeps a retry from
                // uploading the same photo again.
                photoState2.value = null
            }
            try {
                // If this fails after an upload, the photo stays saved.
                repository.setProfile(url, color, bio)
            } catch (e: Exception) {
                // Profile errors come from the chat ApiException, a different type from upload
                // errors, so the two are matched separately.
                messageState.value = when ((e as? ChatApiException)?.errorCode) {
                    "bad_url" -> "Links must start with http:// or https://"
                    "bad_color" -> "Pick a hex color that is not too dark or too light."
                    else -> "Could not save profile."
                }
                return
            }
            versionState.value++
            changedState.value = false
        } finally {
            savingState.value = false
        }
    }
}
