package app.rtc.signaling

import A5.O
import A5.R
import A5.b
import A5.c
import A5.f
import app.chat.ui.RequestBodies
import app.chat.ui.X5_2
import org.json.JSONObject
import okhttp3.Request

/**
 * Starts an outgoing call: POST /api/call/start. Returns [OkResult] with the
 * call id and the token from the response, or [ErrorResult] with the HTTP
 * status and the server's error code.
 */
internal class CallStarter(
    private val client: A5.u_2,
    private val baseUrl: String,
    private val authToken: String?,
) {
    suspend fun start(to: String, video: Boolean): StartResult {
        // The "video" key is sent only when true; an audio call omits it.
        val body = JSONObject().put("username", to)
            .apply { if (video) put("video", true) }.toString()
        val builder = Request.Builder()
        builder.url("$baseUrl/api/call/start")
        builder.header("content-type", "application/json")
        val headers = if (authToken == null) {
            emptyMap()
        } else {
            mapOf(
                "authorization" to "Bearer $authToken",
                "cookie" to "dw_session=$authToken",
            )
        }
        for ((key, value) in headers) {
            builder.header(key, value)
        }
        builder.method("POST", RequestBodies.create(body, null))
        val request = builder.build()
        // A request that reaches no server (no network, server down) fails like a refused one.
        val response = runCatching { X5_2.a(client.b(request)) }.getOrNull() ?: return ErrorResult(0, "network")
        val respText = response.R?.f() ?: ""
        if (!response.c()) {
            // A body that is not JSON, or has an empty or missing "error", falls back to
            // "http_error".
            val code = runCatching { JSONObject(respText).optString("error") }.getOrNull()
                ?.ifEmpty { "http_error" } ?: "http_error"
            return ErrorResult(response.O, code)
        }
        val parsed = runCatching { JSONObject(respText) }.getOrNull()
        val callId = parsed?.optString("call_id").orEmpty()
        val token = parsed?.optString("token").orEmpty()
        // A 2xx status without a call id is still reported as an error, carrying that 2xx status;
        // an empty token is accepted.
        return if (callId.isNotEmpty()) OkResult(callId, token) else ErrorResult(response.O, "bad_response")
    }
}
