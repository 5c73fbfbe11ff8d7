/*
 * Sends a user's report text about a room through the repository API. The outcome goes into a
 * message state: success text, the API error code, or a connection hint.
 */
package app.account

import app.contacts.ApiException
import app.contacts.DwGraph
import androidx.compose.runtime.MutableState
import app.contacts.reportRoom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SendReportStep(
    private val repository: DwGraph,
    private val request: RoomRequest,
    private val input: MutableState<String>,
    private val message: MutableState<String>,
) {
    suspend operator fun invoke() {
        message.value = try {
            val api = repository.api
            val roomId = request.roomId
            val text = input.value
            // The network call runs on the IO dispatcher; message is assigned once, from whichever
            // branch of the try expression completes.
            withContext(Dispatchers.IO) { reportRoom(api, roomId, text) }
            "Report sent."
        } catch (e: ApiException) {
            "Could not send (${e.code})."
        } catch (e: Exception) {
            "Could not send — check the connection."
        }
    }
}
