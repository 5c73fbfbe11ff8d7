/*
 * Reads and uploads the signed-in user's avatar. fetchAvatarUrl takes the URL from the session's
 * current user. uploadAvatar posts the raw image bytes through executeForBody. executeForBody
 * relies on execute, which adds the session's bearer token and blocks until the response arrives.
 * Any non-success status is turned into an ApiException.
 */
package app.contacts

import app.chat.Session
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

internal class AvatarApi(
  val config: AppConfig,
  private val session: Session,
  private val httpClient: OkHttpClient
) : AvatarSource {

  /**
   * Returns null when fetching the current user fails or the user has no avatar URL.
   */
  suspend fun fetchAvatarUrl(): String? = withContext(Dispatchers.IO) {
    session.fetchCurrentUser().getOrNull()?.avatarUrl
  }

  suspend fun uploadAvatar(bytes: ByteArray, contentType: String): String = withContext(Dispatchers.IO) {
    val base = config()
    val request = Request.Builder()
      .url("$base/api/avatar")
      .header("Content-Type", contentType)
      .method("POST", bytes.toRequestBody(contentType.toMediaType()))
      .build()
    // optString yields an empty string when the response JSON has no avatar field.
    JSONObject(executeForBody(request)).optString("avatar")
  }

  /**
   * Blocks the calling thread for at most 20 seconds. A transport failure comes out of future.get
   * as an ExecutionException wrapping the IOException.
   */
  fun execute(request: Request): Response {
    val authed = session.token?.let {
      request.newBuilder().header("Authorization", "Bearer $it").build()
    } ?: request
    val future = java.util.concurrent.CompletableFuture<Response>()
    val call = httpClient.newCall(authed)
    call.enqueue(object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        future.completeExceptionally(e)
      }

      override fun onResponse(call: Call, response: Response) {
        future.complete(response)
      }
    })
    return try {
      future.get(20, TimeUnit.SECONDS)
    } catch (e: java.util.concurrent.TimeoutException) {
      // The call is cancelled, and a response that still arrives later is closed so its connection
      // is not held, before the timeout is rethrown.
      call.cancel()
      future.thenAccept { it.close() }
      throw e
    }
  }

  fun executeForBody(request: Request): String {
    val resp = execute(request)
    val body = resp.body?.string().orEmpty()
    if (!resp.isSuccessful) {
      // An empty or non-JSON body makes JSONObject throw, which runCatching turns into an empty
      // code.
      val code = runCatching { JSONObject(body).optString("error") }.getOrNull().orEmpty()
      // Example: a 404 whose body has no error field gives the code http_404.
      val codeOrHttp = code.ifEmpty { "http_${resp.code}" }
      throw ApiException(resp.code, codeOrHttp, "request failed: ${resp.code}")
    }
    return body
  }

  /**
   * URLEncoder writes spaces as plus signs and a literal plus as %2B, so "a b" becomes "a%20b".
   */
  fun String.encodePathSegment(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")

  /**
   * Null when the key is missing, holds JSON null, or is an empty string.
   */
  fun JSONObject.optNonEmptyString(key: String): String? =
    if (!has(key) || isNull(key)) null else optString(key).takeIf { it.isNotEmpty() }

  companion object {
    val MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
  }
}
