package app.contacts

import org.json.JSONObject

internal suspend fun AvatarApi.fetchAuthConfig(): AuthConfig {
    val builder = A.o_2(2)
    builder.M(config() + "/api/auth/config")
    builder.s()
    val req = builder.l()
    val body = executeForBody(req)
    val obj = JSONObject(body)
    // Email sign-in stays off unless the server returns email_auth as true.
    return AuthConfig(
        emailAuth = obj.optBoolean("email_auth", false),
    )
}
