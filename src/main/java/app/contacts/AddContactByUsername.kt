package app.contacts

import org.json.JSONObject

/**
 * Returns true whenever executeForBody returns; the response body is ignored.
 */
internal suspend fun AvatarApi.addContactByUsername(username: String): Boolean {
    // Surrounding whitespace is trimmed before the username is sent.
    val payload = JSONObject().put("username", username.trim()).toString()
    val builder = A.o_2(2)
    builder.M(config() + "/api/contacts/add")
    builder.A("Content-Type", "application/json")
    builder.C("POST", m3.a0_2.a(payload, AvatarApi.MEDIA_TYPE))
    val req = builder.l()
    executeForBody(req)
    return true
}
