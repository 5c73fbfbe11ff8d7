/*
 * Sends a JSON object as a POST body to a path under the client's base URL. A non-success reply
 * becomes an ApiException; otherwise the parsed reply is returned together with any session cookie
 * value.
 */
package app.account

import app.contacts.ApiException
import app.contacts.DwGraph
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class JsonPostRequest(private val client: DwGraph, private val path: String, private val body: JSONObject) {

    companion object {
        const val JSON_MEDIA_TYPE = "application/json"
    }

    /** Posts [body] to [path]; returns the parsed reply and the `dw_session` cookie value, if one was set. */
    suspend fun post(): Pair<JSONObject, String?> {
        val requestBuilder = Request.Builder()
        val persistedSession = client.baseUrl.value
        val builder = requestBuilder.url("$persistedSession$path")
        builder.header("Content-Type", JSON_MEDIA_TYPE)
        val bodyJson = body.toString()
        val requestBody = bodyJson.toRequestBody(jsonMediaType)
        val postBuilder = builder.post(requestBody)
        val request = postBuilder.build()
        val response = client.session.newCall(request).execute()
        return response.use {
            val responseText = response.body?.string() ?: ""
            if (!response.isSuccessful) {
                // The error code comes from the reply's "error" field when the body parses. A 404
                // with an HTML body, for example, becomes "http_404".
                val error = runCatching { JSONObject(responseText).optString("error") }.getOrNull() ?: ""
                val code = response.code
                throw ApiException(code, if (error.isEmpty()) "http_$code" else error, "telegram $path refused: $code")
            }
            var sessionCookie: String? = null
            val setCookie = response.header("Set-Cookie")
            if (setCookie != null) {
                // Only the first segment of the Set-Cookie value is read: "dw_session=abc; Path=/"
                // gives "abc", while a segment naming another cookie gives an empty string and
                // leaves the cookie null.
                val first = setCookie.split(";").firstOrNull()
                if (first != null) {
                    val value = first.substringAfter("dw_session=", "")
                    if (value.length > 0) {
                        sessionCookie = value
                    }
                }
            }
            // A successful reply that is empty or not JSON yields an empty object instead of
            // throwing.
            val json = runCatching { JSONObject(responseText) }.getOrElse { JSONObject() }
            Pair(json, sessionCookie)
        }
    }
}
