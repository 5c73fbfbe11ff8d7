package app.contacts

import org.json.JSONObject

/**
 * Returns true whenever executeForBody returns; the response is not read.
 */
internal suspend fun AvatarApi.addContactByEmail(email: String): Boolean {
    val payload = JSONObject().put("email", email.trim()).toString()
    val builder = A.o_2(2)
    builder.M(config() + "/api/contacts/add")
    builder.A("Content-Type", "application/json")
    builder.C("POST", m3.a0_2.a(payload, AvatarApi.MEDIA_TYPE))
    val req = builder.l()
    executeForBody(req)
    return true
}
