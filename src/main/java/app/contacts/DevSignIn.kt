package app.contacts

import app.chat.ui.RequestBodies
import okhttp3.Request
import org.json.JSONObject

/**
 * Dev-only sign-in. Tries `/api/auth/login` first and returns its `dev_link` when the login
 * succeeded with one. Otherwise falls through to `/api/auth/signup`, carrying the optional
 * `username` when it is not blank.
 *
 * @return the dev magic link.
 * @throws ApiException with the status code and the server's `error` when signup gives no link.
 */
internal suspend fun devSignIn(api: InboxApi, email: String, username: String?): String? {
    val loginRequest =
        Request.Builder()
            .url("${api.config()}/api/auth/login")
            .header("Content-Type", "application/json")
            .method(
                "POST",
                RequestBodies.create(
                    JSONObject()
                        .put("email", email)
                        .toString(),
                    InboxApi.MEDIA_TYPE,
                ),
            )
            .build()
    // execute does not fail on a non-2xx status, so the status and body are checked here instead.
    val loginResponse = api.execute(loginRequest)
    val loginBody = loginResponse.body?.string().orEmpty()
    // A body that is not a JSON object, including a missing one, makes this throw before signup is
    // tried.
    val loginData = JSONObject(loginBody)
    val devLink = InboxApi.optNonEmptyString(api, loginData, "dev_link")
    // Both are required: a successful login without a link, or a failed one with a link, still
    // falls through to signup.
    if (loginResponse.isSuccessful && devLink != null) return devLink

    // Login gave no link: fall back to signup, with the username if one was given.
    val signupPayload = JSONObject().put("email", email)
    // A blank username is left out rather than sent.
    if (!username.isNullOrBlank()) signupPayload.put("username", username)
    val signupRequest =
        Request.Builder()
            .url("${api.config()}/api/auth/signup")
            .header("Content-Type", "application/json")
            .method("POST", RequestBodies.create(signupPayload.toString(), InboxApi.MEDIA_TYPE))
            .build()
    val signupResponse = api.execute(signupRequest)
    val signupBody = signupResponse.body?.string().orEmpty()
    val signupData = JSONObject(signupBody)
    val signupLink = InboxApi.optNonEmptyString(api, signupData, "dev_link")
    if (!signupResponse.isSuccessful || signupLink == null) {
        // Without an error field the reason defaults to signup_failed.
        throw ApiException(signupResponse.code, signupData.optString("error", "signup_failed"), "dev sign-in refused")
    }
    return signupLink
}
