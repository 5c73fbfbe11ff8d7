/*
 * Posts the trimmed email as a JSON object to the contacts add endpoint under the configured base
 * URL, ignores the response body and returns true.
 */
package app.contacts

import app.chat.ui.RequestBodies
import org.json.JSONObject
import okhttp3.Request

internal suspend fun AvatarApi.addContactByEmail(email: String): Boolean {
    val payload = JSONObject().put("email", email.trim()).toString()
    val builder = Request.Builder()
    builder.url(config() + "/api/contacts/add")
    builder.header("Content-Type", "application/json")
    builder.method("POST", RequestBodies.create(payload, AvatarApi.MEDIA_TYPE))
    val req = builder.build()
    // The body is discarded, so true is returned only when this call returns; a thrown exception
    // reaches the caller instead.
    executeForBody(req)
    return true
}
