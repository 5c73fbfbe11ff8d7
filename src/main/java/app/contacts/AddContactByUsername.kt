/*
 * Sends the trimmed username to the same contacts add endpoint as the email variant, using
 * "username" as the only JSON key, and returns true.
 */
package app.contacts

import app.chat.ui.RequestBodies
import org.json.JSONObject
import okhttp3.Request

internal suspend fun AvatarApi.addContactByUsername(username: String): Boolean {
    val payload = JSONObject().put("username", username.trim()).toString()
    val builder = Request.Builder()
    builder.url(config() + "/api/contacts/add")
    builder.header("Content-Type", "application/json")
    builder.method("POST", RequestBodies.create(payload, AvatarApi.MEDIA_TYPE))
    val req = builder.build()
    executeForBody(req)
    return true
}
