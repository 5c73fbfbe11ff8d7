/*
 * Reads the auth config endpoint and keeps only whether email sign-in is on, defaulting to false.
 */
package app.contacts

import org.json.JSONObject
import okhttp3.Request

internal suspend fun AvatarApi.fetchAuthConfig(): AuthConfig {
    val builder = Request.Builder()
    builder.url(config() + "/api/auth/config")
    builder.get()
    val req = builder.build()
    val body = executeForBody(req)
    val obj = JSONObject(body)
    return AuthConfig(
        emailAuth = obj.optBoolean("email_auth", false),
    )
}
