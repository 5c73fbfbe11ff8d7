/*
 * Wraps one chat server's HTTP API as suspending calls on a single OkHttp client, whose
 * interceptor list gets an AuthInterceptor built from this client. Nearly every call goes through
 * execute, which reads the whole response into a RawResponse. Each call then checks the status
 * code and either decodes the JSON body with ChatFetcher.config or turns the response into an
 * exception in toApiException. A 401 from any call that uses toApiException also emits
 * AuthRequired on requestGate, so listeners hear of it without catching the exception. postMessage
 * adds optional signing, one retry, and a single sender-key registration when the server asks for
 * a signature.
 */
package app.chat

import app.chat.net.AuthInterceptor
import app.contacts.SendCallback
import java.io.IOException
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import win.discussion.core.engine.ChatMessage
import win.discussion.core.engine.ChatSnapshot
import win.discussion.core.engine.ContactFolder
import win.discussion.core.engine.DeleteBody
import win.discussion.core.engine.FolderBody
import win.discussion.core.engine.FolderCreateResponse
import win.discussion.core.engine.HistoryPage
import win.discussion.core.engine.MoveBody
import win.discussion.core.engine.OkResponse
import win.discussion.core.engine.PostAck
import win.discussion.core.engine.PostBody
import win.discussion.core.engine.ProfileUpdate
import win.discussion.core.engine.ProfileWriteResult
import win.discussion.core.engine.PublicProfile
import win.discussion.core.engine.RenameBody
import win.discussion.core.engine.RenameResult
import win.discussion.core.engine.ServerDetail
import win.discussion.core.engine.ServerListResponse
import win.discussion.core.engine.ServerSummary
import win.discussion.core.engine.SigKeyBody

class DiscussionClient(
    baseUrl: String,
    val tokenProvider: TokenProvider,
) : AutoCloseable {

    val baseUrl: String = baseUrl.trimEnd('/')

    private val jsonType = "application/json; charset=utf-8".toMediaType()

    /**
     * The client fails fast: it waits 10 seconds to connect and 15 seconds between reads, and
     * OkHttp's own reconnect retry is off. Any retrying is done by postMessage.
     */
    private val httpClient: OkHttpClient = run {
        val base = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
            .newBuilder()
        // The interceptor is given this client and runs on every call, including the raw call in
        // renameUser.
        base.interceptors().add(AuthInterceptor(this))
        base.build()
    }

    /**
     * Events are sent with tryEmit, which never suspends. With no collector, an event is simply
     * dropped. With collectors, up to 16 events can wait, and once that buffer is full tryEmit
     * fails and the event is lost.
     */
    private val dispatcher = MutableSharedFlow<Any>(extraBufferCapacity = 16)

    /**
     * The read-only view handed to listeners; AuthRequired is the only event emitted here.
     */
    val requestGate = dispatcher.asSharedFlow()

    private fun buildGetRequest(path: String): Request {
        return Request.Builder().url(baseUrl + path).get().build()
    }

    private fun buildPostRequest(path: String, json: String): Request {
        return Request.Builder()
            .url(baseUrl + path)
            .post(json.toRequestBody(jsonType))
            .build()
    }

    /**
     * A body that is empty or not a JSON object gives a null errorBody, and then every field read
     * from it is null.
     */
    private fun toApiException(resp: RawResponse): ApiException {
        val errorBody = try {
            ChatFetcher.config.decodeFromString<JsonObject>(resp.body ?: "")
        } catch (_: Throwable) {
            null
        }
        // The 401 check comes before any body fields are read, so the fixed error code
        // "auth_required" replaces whatever the server sent.
        if (resp.code == 401) {
            dispatcher.tryEmit(AuthRequired)
            return AuthRequiredException(statusCode = 401, errorCode = "auth_required")
        }
        if (resp.code == 429) {
            // readJsonStringField returns a primitive's content, so "retry_after": 30 and
            // "retry_after": "30" both give 30. The body value wins over the header: with a body
            // value of 30 and "Retry-After: 60", the result is 30.
            val retryAfterFromBody = readJsonStringField(errorBody, "retry_after")?.toIntOrNull()
            val retryAfterSeconds = retryAfterFromBody ?: resp.retryAfter
            return RateLimitedException(statusCode = 429, errorCode = "rate_limited", retryAfterSeconds = retryAfterSeconds)
        }
        val errorCode = readJsonStringField(errorBody, "error")
        val reason = readJsonStringField(errorBody, "reason")
        val limit = readJsonStringField(errorBody, "limit")?.toIntOrNull()
        val count = readJsonStringField(errorBody, "count")?.toIntOrNull()
        return ApiException(statusCode = resp.code, errorCode = errorCode, reason = reason)
    }

    /**
     * The response is closed by use once its body has been read, so later code sees only the
     * copied fields in RawResponse.
     */
    private suspend fun execute(request: Request): RawResponse {
        val call = httpClient.newCall(request)
        return ChatFetcher.awaitResponse(call).use { resp ->
            val code = resp.code
            // 304 and 204 carry no body, so nothing is read for them and body stays null.
            val body: String? = if (code == 304 || code == 204) {
                null
            } else {
                // Reading the body blocks, so it runs on the IO dispatcher rather than the
                // caller's.
                withContext(Dispatchers.IO) {
                    resp.body?.string()
                }
            }
            RawResponse(
                code = code,
                body = body,
                etag = resp.header("ETag"),
                retryAfter = resp.header("Retry-After")?.toIntOrNull(),
            )
        }
    }

    suspend fun listMyServers(): List<ServerSummary> {
        val resp = execute(buildGetRequest("/api/membership/my"))
        if (resp.code != 200) throw toApiException(resp)
        return ChatFetcher.config.decodeFromString<ServerListResponse>(resp.body ?: "").servers
    }

    suspend fun getServer(slug: String): ServerDetail {
        // The slug is form-encoded with UTF-8, so a slash becomes an escape ("a/b" becomes
        // "a%2Fb") and cannot add path segments.
        val encoded = URLEncoder.encode(slug, Charsets.UTF_8)
        val resp = execute(buildGetRequest("/api/servers/$encoded"))
        if (resp.code != 200) throw toApiException(resp)
        return ChatFetcher.config.decodeFromString<ServerDetail>(resp.body ?: "")
    }

    suspend fun fetchPublicProfile(username: String): PublicProfile {
        val encoded = URLEncoder.encode(username, Charsets.UTF_8)
        val resp = execute(buildGetRequest("/api/profile/$encoded"))
        if (resp.code != 200) throw toApiException(resp)
        return ChatFetcher.config.decodeFromString<PublicProfile>(resp.body ?: "")
    }

    suspend fun updateProfile(update: ProfileUpdate): ProfileWriteResult {
        val json = ChatFetcher.config.encodeToString(ProfileUpdate.serializer(), update)
        val resp = execute(buildPostRequest("/api/auth/profile", json))
        if (resp.code != 200) throw toApiException(resp)
        return ChatFetcher.config.decodeFromString<ProfileWriteResult>(resp.body ?: "")
    }

    suspend fun fetchChatSnapshot(room: String): ChatSnapshotResult {
        val encoded = URLEncoder.encode(room, Charsets.UTF_8)
        val resp = execute(buildGetRequest("/api/chat?room=$encoded"))
        val etag = resp.etag
        // On 304 there is no body; the caller gets only the ETag the server returned and keeps its
        // cached snapshot.
        if (resp.code == 304) {
            return NotModified(etag = etag)
        }
        if (resp.code != 200) throw toApiException(resp)
        val snapshot = ChatFetcher.config.decodeFromString<ChatSnapshot>(resp.body ?: "")
        return FreshSnapshot(snapshot = snapshot, etag = etag)
    }

    suspend fun fetchHistory(room: String, before: Long, limit: Int): List<ChatMessage> {
        // The check throws IllegalArgumentException before any request is sent, so a before of 0
        // never reaches the server. limit is passed through unchecked.
        require(before >= 1L) { "before must name a message seq" }
        val encoded = URLEncoder.encode(room, Charsets.UTF_8)
        val path = "/api/history?room=$encoded&before=$before&limit=$limit"
        val resp = execute(buildGetRequest(path))
        if (resp.code != 200) throw toApiException(resp)
        return ChatFetcher.config.decodeFromString<HistoryPage>(resp.body ?: "").messages
    }

    suspend fun renameUser(username: String): RenameResult {
        val json = ChatFetcher.config.encodeToString(RenameBody.serializer(), RenameBody(username))
        // This call skips execute because the response headers must still be open to read
        // Set-Cookie. The body is read before the status check, so an error body can be decoded
        // too.
        val call = httpClient.newCall(buildPostRequest("/api/auth/rename", json))
        return ChatFetcher.awaitResponse(call).use { resp ->
            val body = withContext(Dispatchers.IO) {
                resp.body?.string()
            } ?: ""
            if (!resp.isSuccessful) {
                val errorObj = try {
                    ChatFetcher.config.decodeFromString<JsonObject>(body)
                } catch (_: Throwable) {
                    null
                }
                // Here retryAfter holds the raw "retry_after_days" text, not seconds, and this
                // path never emits AuthRequired.
                throw ApiException(
                    statusCode = resp.code,
                    errorCode = readJsonStringField(errorObj, "error"),
                    retryAfter = readJsonStringField(errorObj, "retry_after_days"),
                )
            }
            // The renamed session comes back as a fresh session cookie.
            val setCookie = resp.headers("set-cookie").firstOrNull { it.startsWith("dw_session=") }
            // For "dw_session=abc; Path=/" the token becomes "abc". If no such cookie is present,
            // token is null and the rest of the result still comes from the body.
            val token = setCookie?.substringAfter("dw_session=")?.substringBefore(';')
            val parsed = ChatFetcher.config.decodeFromString<RenameResult>(body)
            RenameResult(username = parsed.username, token = token, ok = parsed.ok)
        }
    }

    suspend fun createFolder(name: String): ContactFolder {
        val resp = execute(
            buildPostRequest("/api/contacts/folders", ChatFetcher.config.encodeToString(FolderBody.serializer(), FolderBody(name))),
        )
        // Both 200 and 201 count as success here; every other call below accepts only 200.
        if (resp.code != 200 && resp.code != 201) throw toApiException(resp)
        return ChatFetcher.config.decodeFromString<FolderCreateResponse>(resp.body ?: "").folder
    }

    /**
     * A null folder is sent as is in MoveBody.
     */
    suspend fun moveContact(username: String, folder: Long?): Boolean {
        val resp = execute(
            buildPostRequest("/api/contacts/move", ChatFetcher.config.encodeToString(MoveBody.serializer(), MoveBody(username, folder))),
        )
        if (resp.code != 200) throw toApiException(resp)
        return ChatFetcher.config.decodeFromString<OkResponse>(resp.body ?: "").ok
    }

    suspend fun deleteFolder(folder: Long): Boolean {
        val path = "/api/contacts/folders/$folder"
        // The folder id goes into the path, and the request uses DELETE with no body.
        val resp = execute(Request.Builder().url(baseUrl + path).delete().build())
        if (resp.code != 200) throw toApiException(resp)
        return ChatFetcher.config.decodeFromString<OkResponse>(resp.body ?: "").ok
    }

    suspend fun deleteMessage(seq: Long, room: String): Boolean {
        val resp = execute(
            buildPostRequest("/api/delete", ChatFetcher.config.encodeToString(DeleteBody.serializer(), DeleteBody(room, seq))),
        )
        if (resp.code != 200) throw toApiException(resp)
        return ChatFetcher.config.decodeFromString<OkResponse>(resp.body ?: "").ok
    }

    suspend fun postMessage(
        room: String,
        envelopeText: String,
        tag: String,
        deviceUid: Long?,
        senderKeyRegistration: SendCallback?,
    ): PostAck {
        // Both values must be given or both left out; supplying only one throws before any work is
        // done.
        if ((deviceUid == null) != (senderKeyRegistration == null)) {
            throw IllegalArgumentException("franking needs both the uid and the key")
        }
        // One client id is made per call and is reused by every retry below, because all attempts
        // send the same Request.
        val clientId = UUID.randomUUID().toString()
        // Franking signs room, client id, uid and the hash of the envelope.
        val franking = senderKeyRegistration?.let { key ->
            val uid = requireNotNull(deviceUid)
            // The envelope's UTF-8 bytes are hashed with SHA-256, and the 32-byte digest is
            // base64url-encoded without padding, which gives 43 characters.
            val sha = MessageDigest.getInstance("SHA-256")
                .digest(envelopeText.toByteArray(Charsets.UTF_8))
            val ciphertext = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(sha)
            // The signed string joins a fixed prefix, the room, the client id, the uid and the
            // digest with newlines. When no key is given, franking is null and the post goes out
            // unsigned.
            val canonical = "dw.frank.v1\n$room\n$clientId\n$uid\n$ciphertext"
            key.signer.sign(canonical)
        }
        val json = ChatFetcher.config.encodeToString(
            PostBody.serializer(),
            PostBody(
                room = room,
                text = envelopeText,
                tag = tag,
                clientId = clientId,
                sig = franking,
            ),
        )
        val request = buildPostRequest("/api/post", json)

        // One retry on an I/O failure or a server error.
        var resp = try {
            execute(request)
        } catch (_: IOException) {
            // Only the first attempt's IOException is caught. If the retry at the next step also
            // fails with I/O, that exception reaches the caller.
            null
        }
        // A 5xx is retried exactly once; a second 5xx falls through to the status check and is
        // thrown.
        if (resp == null || resp.code >= 500) {
            resp = execute(request)
        }

        if (resp.code == 422) {
            val errorObj = try {
                ChatFetcher.config.decodeFromString<JsonObject>(resp.body ?: "")
            } catch (_: Throwable) {
                null
            }
            val errorCode = readJsonStringField(errorObj, "error")
            // Only an error code of exactly "sig_required" leads to key registration. Any other
            // 422 is thrown at once.
            val needsRegistration = errorCode == "sig_required" && senderKeyRegistration != null && deviceUid != null
            if (needsRegistration) {
                val registered = registerSigKey(senderKeyRegistration)
                if (registered) {
                    // After a successful registration the post is resent with the same one-retry
                    // rule. A second 422 is not handled again: it reaches the final check and is
                    // thrown.
                    resp = try {
                        execute(request)
                    } catch (_: IOException) {
                        null
                    }
                    if (resp == null || resp.code >= 500) {
                        resp = execute(request)
                    }
                } else {
                    throw toApiException(resp)
                }
            } else {
                throw toApiException(resp)
            }
        }

        if (resp.code != 200) throw toApiException(resp)
        return ChatFetcher.config.decodeFromString<PostAck>(resp.body ?: "")
    }

    /**
     * Returns true only for status 200. An IOException becomes false, but other exceptions still
     * reach the caller.
     */
    private suspend fun registerSigKey(key: SendCallback): Boolean {
        return try {
            val body = ChatFetcher.config.encodeToString(
                SigKeyBody.serializer(),
                SigKeyBody(uid = key.device, jwk = key.jwk),
            )
            val resp = execute(buildPostRequest("/api/sigkey", body))
            resp.code == 200
        } catch (_: IOException) {
            false
        }
    }

    override fun close() {
        // Shutting down the executor stops new asynchronous calls from being accepted, and
        // evictAll closes the idle pooled connections.
        val exec = httpClient.dispatcher.executorService as ThreadPoolExecutor
        exec.shutdown()
        httpClient.connectionPool.evictAll()
    }

    private companion object {
        /**
         * Returns null for a missing key, a JSON null, or an object or array value. For a
         * primitive it returns the unquoted content.
         */
        private fun readJsonStringField(obj: JsonObject?, key: String): String? {
            val element = obj?.get(key) ?: return null
            if (element is JsonNull) return null
            return (element as? JsonPrimitive)?.content
        }
    }
}
