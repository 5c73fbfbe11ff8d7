/*
 * Posts the username and password as JSON to the password auth endpoint under baseUrl, blocking on
 * the call, and returns the reply's username and token.
 */
package app.contacts

import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class PasswordSignIn(val username:String, val password:String, val c:InboxContext) :
  suspend (CoroutineScope) -> Pair<String, String> {
  override suspend fun invoke(scope:CoroutineScope):Pair<String, String> {
    // Only the username is trimmed; the password is sent exactly as given.
    val bodyStr = JSONObject().put("username", username.trim())
      .put("password", password).toString()
    val body = bodyStr.toRequestBody("application/json; charset=utf-8".toMediaType())
    val req = Request.Builder()
      .url("${c.baseUrl.value}/api/auth/password")
      .header("Content-Type", "application/json")
      .method("POST", body)
      .build()
    return c.httpClient.newCall(req).execute().use { resp ->
      val text = resp.body?.string() ?: ""
      if(!resp.isSuccessful) {
        // Uses the reply's error field when the body parses as JSON; if it is missing, blank or
        // unparsable, the reason becomes http_ plus the status, e.g. http_401.
        val reason = runCatching { JSONObject(text).optString("error") }.getOrDefault("")
        throw ApiException(resp.code, reason.ifEmpty { "http_${resp.code}" }, "password sign-in refused: ${resp.code}")
      }
      // A success body that is not JSON throws the parser's exception here rather than
      // ApiException.
      val json = JSONObject(text)
      val username = if(json.has("username") && !json.isNull("username")) json.getString("username") else null
      val token = if(json.has("token") && !json.isNull("token")) json.getString("token") else null
      // A successful status still fails unless ok is true and both fields are present and
      // non-null.
      if(!json.optBoolean("ok") || username == null || token == null)
        throw ApiException(resp.code, "bad_response", "password reply missing username/token")
      Pair(username, token)
    }
  }
}
