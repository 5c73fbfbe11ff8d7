// Stand-in for the app's own chat server, which can't be had here. A small working server on
// 127.0.0.1 (OkHttp's MockWebServer with a dispatcher, and its WebSocket for the inbox) that
// keeps users, sessions, profiles, avatars, contacts, folders, contact requests, rooms, messages,
// device and room keys in memory and does the work of each endpoint the app's code calls.
package server

import java.net.InetAddress
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.ZoneId
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ChatServer : Dispatcher() {

    class User(val uid: Long, var username: String) {
        var email: String? = null
        var phone: String? = null
        var passwordHash: String? = null
        var displayName: String? = null
        var bio: String? = null
        var url: String? = null
        var color: String? = null
        var avatar: String? = null
        var videoQuality: String? = null
        var paid = false
        var canBroadcast = false
        var hoursFrom: String? = null
        var hoursTo: String? = null
        var hoursTz: String? = null
        val sigJwks = LinkedHashMap<String, String>() // device -> franking key
        val sigJwk: String? get() = sigJwks.values.lastOrNull() // the newest device's key
        var renamedAt = 0L
        var lastSeen = 0L
        val joined = System.currentTimeMillis()
        val contacts = LinkedHashMap<Long, Long?>() // contact uid -> folder id
        val folders = LinkedHashMap<Long, String>()
    }

    class Attempt(val phone: String, val code: String) {
        var verified = false
        var needPassword = false
    }

    class Msg(val seq: Long, val clientId: String?, val uid: Long, val username: String, val name: String?, val text: String, val ts: Long, val color: String?)

    class Room(val id: String) {
        var v = 0L
        val messages = ArrayList<Msg>()
        val members = LinkedHashSet<Long>()
        var owner: Long? = null
        val pubkeys = ArrayList<Triple<Int, Long, String>>() // id, uid, jwk
        val wrapped = HashMap<Int, String>()
    }

    private val lock = Any()
    private val random = SecureRandom()
    private val web = MockWebServer().also { it.dispatcher = this }
    private val users = LinkedHashMap<Long, User>()
    private val sessions = ConcurrentHashMap<String, Long>()
    private val avatars = HashMap<String, ByteArray>()
    private val attempts = HashMap<String, Attempt>()
    private val bridgePasswords = HashMap<String, String>()
    private val emailCodes = HashMap<String, String>()
    private val broadcastTickets = HashMap<String, Long>()
    private val failures = HashMap<String, ArrayList<Long>>()
    private val rooms = HashMap<String, Room>()
    private val devices = HashMap<Long, LinkedHashMap<String, String>>()
    private val sockets = ConcurrentHashMap<WebSocket, Pair<Long, Set<String>>>()
    private var nextId = 1L
    private var nextKey = 1
    private val builds = ArrayList<Triple<Long, String, ByteArray>>() // version code, name, package

    /** Every code the phone bridge sent, by phone number: what the user reads in Telegram. */
    val sentCodes = ConcurrentHashMap<String, String>()

    /** Reports sent with POST /api/report, as (room, note). */
    val reports = ArrayList<Pair<String, String>>()

    /** When true, GET /api/auth/config offers e-mail sign-in. */
    var emailAuth = true

    /** Starts on 127.0.0.1 (any free port when [port] is 0) and returns the base URL. */
    fun start(port: Int = 0): String {
        web.start(InetAddress.getByName("127.0.0.1"), port)
        return baseUrl()
    }

    fun baseUrl(): String = web.url("/").toString().trimEnd('/')

    fun stop() = web.shutdown()

    /** Holds every request until the returned function runs, as a slow network does. */
    fun hold(): () -> Unit {
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        Thread { synchronized(lock) { held.countDown(); release.await() } }.start()
        held.await()
        return { release.countDown() }
    }

    /** Publishes a build of the app: GET /api/app/version then offers the newest one. */
    fun publishBuild(versionCode: Long, version: String, bytes: ByteArray) = synchronized(lock) { builds += Triple(versionCode, version, bytes) }

    /** Creates an account with a password, as the server's own sign-up would. */
    fun addUser(username: String, password: String?, email: String? = null, phone: String? = null): Long = synchronized(lock) {
        val u = newUser(username)
        u.passwordHash = password?.let { hash(u.uid, it) }
        u.email = email
        u.phone = phone
        u.uid
    }

    /** A Telegram account behind the phone bridge with a two-step password. */
    fun setBridgePassword(phone: String, password: String) = synchronized(lock) { bridgePasswords[phone] = password }

    fun user(username: String): User? = synchronized(lock) { users.values.firstOrNull { it.username == username } }

    fun avatarBytes(path: String): ByteArray? = synchronized(lock) { avatars[path] }

    class Server(val slug: String, val name: String, val owner: Long, val channels: List<String>) {
        val members = LinkedHashSet<Long>()
    }

    private val servers = LinkedHashMap<String, Server>()

    /** Creates a server with [channels] (rooms `s/<slug>/<channel>`) whose members are [members], owner first. */
    fun addServer(slug: String, name: String, channels: List<String>, vararg members: Long) = synchronized(lock) {
        servers[slug] = Server(slug, name, members.first(), channels).also { it.members += members.toList() }
    }

    /** Adds [contact] to [uid]'s contacts, as POST /api/contacts/add would. */
    fun addContact(uid: Long, contact: Long) = synchronized(lock) { users.getValue(uid).contacts.putIfAbsent(contact, null) }

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(lock) {
        try {
            route(request)
        } catch (e: BadRequest) {
            error(e.status, e.code)
        } catch (e: Exception) {
            error(400, "bad_request")
        }
    }.also { synchronized(lock) { heldNext?.takeIf { it.first == request.requestUrl!!.encodedPath && !it.third(token(request)) }?.also { heldNext = null } }?.second?.await() }

    private var heldNext: Triple<String, CountDownLatch, (String?) -> Boolean>? = null

    /**
     * Holds the answer to the next request for [path] (done, not yet sent) until the returned function runs; other requests go on,
     * and so do those whose session token [passes] (say, those of a session signed out just before, still on their way).
     */
    fun holdNext(path: String, passes: (String?) -> Boolean = { false }): () -> Unit {
        val release = CountDownLatch(1)
        synchronized(lock) { heldNext = Triple(path, release, passes) }
        return { release.countDown() }
    }

    private class BadRequest(val status: Int, val code: String) : Exception(code)

    private fun route(r: RecordedRequest): MockResponse {
        val url = r.requestUrl!!
        val path = url.encodedPath
        val m = r.method ?: "GET"
        val me = session(r)
        me?.lastSeen = System.currentTimeMillis()
        if (path == "/api/inbox/ws") return inbox(need(me))
        if (path == "/api/call/ws") return callSocket(need(me), url.queryParameter("call_id").orEmpty())
        if (m == "POST" && path == "/api/media") return uploadMedia(url.queryParameter("room").orEmpty(), r.getHeader("x-dw-kind"), r.getHeader("x-dw-content-type"), r.body.readByteArray())
        if (m == "GET" && path.startsWith("/api/media/")) {
            val blob = media[path.removePrefix("/api/media/")] ?: return error(404, "not_found")
            return MockResponse().setHeader("Content-Type", blob.first).setBody(okio.Buffer().write(blob.second))
        }
        if (m == "GET" && path.startsWith("/avatars/")) {
            val bytes = avatars[path] ?: return error(404, "not_found")
            return MockResponse().setHeader("Content-Type", "image/jpeg").setBody(okio.Buffer().write(bytes))
        }
        if (m == "GET" && path.startsWith("/api/app/")) {
            val newest = builds.maxByOrNull { it.first } ?: return error(404, "no_build")
            if (path == "/api/app/version") return ok {
                put("version", newest.second); put("version_code", newest.first); put("url", "/api/app/build/${newest.first}.apk")
            }
            val build = builds.firstOrNull { path == "/api/app/build/${it.first}.apk" } ?: return error(404, "not_found")
            return MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(okio.Buffer().write(build.third))
        }
        if (m == "POST" && path == "/api/avatar") return uploadAvatar(need(me), r.body.readByteArray())
        val body = if (m == "POST") parse(r.body.readUtf8()) else JsonObject(emptyMap())
        return when ("$m $path") {
            "GET /api/auth/config" -> ok { put("email_auth", emailAuth) }
            "GET /api/auth/me" -> if (me == null) ok { put("anonymous", true) } else ok {
                put("anonymous", false); put("uid", me.uid); put("username", me.username)
                put("display_name", me.displayName); put("color", me.color); put("avatar", me.avatar)
                put("video_quality", me.videoQuality)
            }
            "GET /api/auth/check" -> ok { put("status", nameStatus(url.queryParameter("username").orEmpty().trim(), me)) }
            "GET /api/account" -> { val u = need(me); ok { put("paid", u.paid); put("can_broadcast", u.canBroadcast) } }
            "GET /api/broadcast/url" -> {
                val u = need(me)
                if (!u.canBroadcast) return error(403, "not_allowed")
                val ticket = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(12).also { random.nextBytes(it) })
                broadcastTickets[ticket] = u.uid
                ok { put("url", "/broadcast?ticket=$ticket") }
            }
            "GET /broadcast" -> {
                val uid = broadcastTickets.remove(url.queryParameter("ticket").orEmpty()) ?: return error(403, "bad_ticket")
                MockResponse().setHeader("Content-Type", "text/html").setBody("<h1>Broadcast as ${users.getValue(uid).username}</h1>")
            }
            "POST /api/auth/password" -> password(body)
            "POST /api/auth/login" -> {
                val u = users.values.firstOrNull { it.email == str(body, "email") } ?: return error(404, "no_such_user")
                ok { put("dev_link", devLink(u.email!!)) }
            }
            "POST /api/auth/signup" -> signup(body)
            "GET /api/auth/verify" -> verify(url.queryParameter("email").orEmpty(), url.queryParameter("code").orEmpty())
            "POST /api/auth/logout" -> { sessions.remove(token(r) ?: ""); ok { put("ok", true) } }
            "POST /api/auth/telegram/phone" -> bridgePhone(body)
            "POST /api/auth/telegram/code" -> bridgeCode(body)
            "POST /api/auth/telegram/password" -> bridgePassword(body)
            "POST /api/auth/telegram/preview" -> bridgePreview(body)
            "POST /api/auth/telegram/create" -> bridgeCreate(body)
            "POST /api/auth/profile" -> profile(need(me), body)
            "POST /api/auth/rename" -> rename(need(me), body)
            "DELETE /api/avatar" -> { need(me).avatar = null; ok { put("ok", true) } }
            "GET /api/contacts" -> contacts(need(me))
            "GET /api/contacts/requests" -> requests(need(me))
            "POST /api/contacts/add" -> addContact(need(me), body)
            "POST /api/contacts/folders" -> {
                val u = need(me)
                val name = str(body, "name")?.trim()?.takeIf { it.isNotEmpty() } ?: return error(400, "bad_name")
                val id = nextId++
                u.folders[id] = name
                json(201, buildJsonObject { put("folder", buildJsonObject { put("id", id); put("name", name) }) })
            }
            "POST /api/contacts/move" -> {
                val u = need(me)
                val other = users.values.firstOrNull { it.username == str(body, "username") } ?: return error(404, "no_such_user")
                if (other.uid !in u.contacts) return error(404, "not_a_contact")
                val folder = str(body, "folder_id")?.toLongOrNull()
                if (folder != null && folder !in u.folders) return error(404, "no_such_folder")
                u.contacts[other.uid] = folder
                ok { put("ok", true) }
            }
            "POST /api/dm/initiate" -> {
                val u = need(me)
                val other = users.values.firstOrNull { it.username == str(body, "username") } ?: return error(404, "no_such_user")
                val room = room("d/${minOf(u.uid, other.uid)}/${maxOf(u.uid, other.uid)}")
                room.members += listOf(u.uid, other.uid)
                ok { put("room", room.id); put("mode", "e2ee") }
            }
            "GET /api/chat" -> snapshot(need(me), url.queryParameter("room").orEmpty())
            "GET /api/history" -> history(need(me), url.queryParameter("room").orEmpty(), url.queryParameter("before")!!.toLong(), url.queryParameter("limit")?.toInt() ?: 50)
            "POST /api/post" -> post(need(me), body)
            "POST /api/delete" -> {
                val u = need(me)
                val room = readable(u, str(body, "room").orEmpty())
                val seq = str(body, "seq")?.toLong()
                if (!room.messages.removeIf { it.seq == seq && it.uid == u.uid }) return error(404, "no_such_message")
                changed(room)
                ok { put("ok", true) }
            }
            "POST /api/sigkey" -> {
                need(me).sigJwks[str(body, "uid").orEmpty()] = str(body, "jwk") ?: return error(400, "bad_jwk")
                ok { put("ok", true) }
            }
            "POST /api/call/start" -> startCall(need(me), body)
            "GET /api/call/ice" -> ok { put("iceServers", JsonArray(emptyList())) }
            "GET /api/call/incoming" -> incomingCalls(need(me))
            "POST /api/report" -> { need(me); reports += str(body, "room").orEmpty() to str(body, "note").orEmpty(); ok { put("ok", true) } }
            "GET /api/membership/my" -> {
                val u = need(me)
                ok {
                    put("servers", buildJsonArray {
                        servers.values.filter { u.uid in it.members }.forEach { sv ->
                            add(buildJsonObject {
                                put("slug", sv.slug); put("name", sv.name); put("owner_username", users[sv.owner]?.username)
                                put("channels", sv.channels.size)
                            })
                        }
                    })
                }
            }
            "POST /api/gk/device" -> {
                val u = need(me)
                devices.getOrPut(u.uid) { LinkedHashMap() }[str(body, "device") ?: return error(400, "bad_device")] = str(body, "jwk") ?: return error(400, "bad_jwk")
                ok { put("ok", true) }
            }
            "GET /api/gk/devices" -> { need(me); gkDevices(url.queryParameter("uids").orEmpty()) }
            "POST /api/gk/register" -> {
                val u = need(me)
                val room = readable(u, str(body, "room").orEmpty())
                val jwk = str(body, "jwk") ?: return error(400, "bad_jwk")
                val existing = room.pubkeys.firstOrNull { it.second == u.uid && it.third == jwk }
                val id = existing?.first ?: nextKey++.also { room.pubkeys += Triple(it, u.uid, jwk) }
                if (room.owner == null) room.owner = u.uid
                ok { put("pubkey_id", id) }
            }
            "GET /api/gk/pubkeys" -> {
                val room = readable(need(me), url.queryParameter("room").orEmpty())
                ok {
                    put("members", buildJsonArray {
                        room.pubkeys.forEach { (id, _, jwk) -> add(buildJsonObject { put("id", id); put("jwk", jwk); put("wrapped", id in room.wrapped) }) }
                    })
                }
            }
            "GET /api/gk/wrapped" -> {
                val u = need(me)
                val room = readable(u, url.queryParameter("room").orEmpty())
                val id = url.queryParameter("for")?.toIntOrNull()
                if (room.pubkeys.none { it.first == id && it.second == u.uid }) return error(403, "not_your_key")
                ok { put("wrapped", room.wrapped[id]) }
            }
            "POST /api/gk/wraps" -> {
                val u = need(me)
                val room = readable(u, str(body, "room").orEmpty())
                val reset = (body["reset"] as? JsonPrimitive)?.booleanOrNull == true
                if (reset && room.owner != u.uid) return error(403, "not_owner")
                if (reset) room.wrapped.clear()
                (body["entries"] as? JsonArray)?.forEach { e ->
                    val id = str(e.jsonObject, "pubkey_id")?.toIntOrNull() ?: throw BadRequest(400, "bad_entry")
                    room.wrapped[id] = str(e.jsonObject, "wrapped") ?: throw BadRequest(400, "bad_entry")
                }
                ok { put("ok", true) }
            }
            "POST /api/gk/reset-owner" -> {
                val u = need(me)
                val room = readable(u, str(body, "room").orEmpty())
                room.owner = u.uid
                room.wrapped.clear()
                ok { put("ok", true) }
            }
            else -> when {
                m == "GET" && path.startsWith("/api/profile/") -> {
                    val u = users.values.firstOrNull { it.username == url.pathSegments.last() } ?: return error(404, "no_such_user")
                    ok {
                        put("username", u.username); put("display_name", u.displayName); put("bio", u.bio)
                        put("url", u.url); put("color", u.color); put("avatar", u.avatar); put("joined", u.joined)
                    }
                }
                m == "DELETE" && path.startsWith("/api/contacts/folders/") -> {
                    val u = need(me)
                    val id = url.pathSegments.last().toLong()
                    u.folders.remove(id) ?: return error(404, "no_such_folder")
                    u.contacts.replaceAll { _, f -> if (f == id) null else f }
                    ok { put("ok", true) }
                }
                m == "GET" && path.startsWith("/api/servers/") -> {
                    val u = need(me)
                    val sv = servers[url.pathSegments.last()] ?: return error(404, "no_such_server")
                    ok {
                        put("slug", sv.slug); put("name", sv.name); put("owner_username", users[sv.owner]?.username)
                        put("channels", buildJsonArray { sv.channels.forEach { add(JsonPrimitive(it)) } })
                        put("isMember", u.uid in sv.members); put("memberCount", sv.members.size)
                    }
                }
                else -> error(404, "not_found")
            }
        }
    }

    // --- accounts

    private fun newUser(username: String): User {
        if (!validName(username)) throw BadRequest(400, "bad_username")
        if (username in reserved) throw BadRequest(403, "username_reserved")
        if (users.values.any { it.username == username }) throw BadRequest(409, "username_taken")
        val u = User(nextId++, username)
        users[u.uid] = u
        return u
    }

    private fun validName(name: String) = Regex("^[a-z0-9_-]{3,24}$").matches(name)

    private fun nameStatus(name: String, me: User?): String = when {
        !validName(name) -> "invalid"
        name in reserved -> "brand"
        users.values.any { it.username == name && it !== me } -> "taken"
        else -> "free"
    }

    private fun hash(uid: Long, password: String): String =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest("$uid:$password".toByteArray()))

    private fun newSession(u: User): String {
        val bytes = ByteArray(24).also { random.nextBytes(it) }
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        sessions[token] = u.uid
        return token
    }

    private fun cookie(token: String) = "dw_session=$token; Path=/; HttpOnly; SameSite=Lax"

    private fun token(r: RecordedRequest): String? =
        r.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }
            ?: r.getHeader("Cookie")?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("dw_session=") }?.substringAfter('=')

    private fun session(r: RecordedRequest): User? = token(r)?.let { sessions[it] }?.let { users[it] }

    private fun need(me: User?): User = me ?: throw BadRequest(401, "auth_required")

    private fun password(body: JsonObject): MockResponse {
        val name = str(body, "username").orEmpty().trim()
        val now = System.currentTimeMillis()
        val recent = failures.getOrPut(name) { ArrayList() }.apply { removeIf { now - it > 60_000 } }
        if (recent.size >= 5) return json(429, buildJsonObject { put("error", "rate_limited"); put("retry_after", 60) })
        val u = users.values.firstOrNull { it.username == name } ?: return error(404, "no_such_user")
        if (u.passwordHash == null || u.passwordHash != hash(u.uid, str(body, "password").orEmpty())) {
            recent += now
            return error(401, "bad_password")
        }
        val token = newSession(u)
        return ok { put("ok", true); put("username", u.username); put("uid", u.uid); put("token", token) }.addHeader("Set-Cookie", cookie(token))
    }

    private fun devLink(email: String): String {
        val code = (100000 + random.nextInt(900000)).toString()
        emailCodes[email] = code
        return "/api/auth/verify?email=${URLEncoder.encode(email, "UTF-8")}&code=$code"
    }

    private fun signup(body: JsonObject): MockResponse {
        val email = str(body, "email")?.trim().orEmpty()
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) return error(400, "bad_email")
        if (users.values.any { it.email == email }) return error(409, "email_taken")
        val name = str(body, "username")?.trim()?.takeIf { it.isNotEmpty() }
            ?: email.substringBefore('@').lowercase().filter { it.isLetterOrDigit() }.take(20)
        newUser(name).email = email
        return ok { put("dev_link", devLink(email)) }
    }

    private fun verify(email: String, code: String): MockResponse {
        if (code.isEmpty() || emailCodes[email] != code) return error(400, "bad_code")
        emailCodes.remove(email)
        val u = users.values.first { it.email == email }
        return MockResponse().setResponseCode(302).setHeader("Location", "/").addHeader("Set-Cookie", cookie(newSession(u)))
    }

    private fun attempt(body: JsonObject): Attempt = attempts[str(body, "attempt").orEmpty()] ?: throw BadRequest(400, "bad_attempt")

    private fun bridgePhone(body: JsonObject): MockResponse {
        val phone = str(body, "phone").orEmpty().trim()
        if (!Regex("^\\+[1-9]\\d{7,14}$").matches(phone)) return error(400, "bad_phone")
        val id = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(12).also { random.nextBytes(it) })
        val code = (10000 + random.nextInt(90000)).toString()
        attempts[id] = Attempt(phone, code)
        sentCodes[phone] = code
        println("chat server: Telegram code for $phone is $code")
        return ok { put("attempt", id) }
    }

    private fun bridgeCode(body: JsonObject): MockResponse {
        val a = attempt(body)
        if (str(body, "code").orEmpty().trim() != a.code) return error(400, "bad_code")
        a.needPassword = a.phone in bridgePasswords
        a.verified = !a.needPassword
        return ok { put("ok", true); put("need_password", a.needPassword) }
    }

    private fun bridgePassword(body: JsonObject): MockResponse {
        val a = attempt(body)
        if (!a.needPassword) return error(400, "bad_attempt")
        if (bridgePasswords[a.phone] != str(body, "password")) return error(400, "bad_password")
        a.verified = true
        return ok { put("ok", true) }
    }

    private fun suggestion(a: Attempt): String {
        val base = "user" + a.phone.takeLast(4)
        return generateSequence(0) { it + 1 }.map { if (it == 0) base else "$base$it" }.first { nameStatus(it, null) == "free" }
    }

    private fun bridgePreview(body: JsonObject): MockResponse {
        val a = attempt(body)
        if (!a.verified) return error(403, "not_verified")
        val existing = users.values.firstOrNull { it.phone == a.phone }
        if (existing != null) return ok { put("match", "existing"); put("username", existing.username) }
        val name = suggestion(a)
        return ok { put("match", "new"); put("suggestion", name); put("available", true) }
    }

    private fun bridgeCreate(body: JsonObject): MockResponse {
        val a = attempt(body)
        if (!a.verified) return error(403, "not_verified")
        val u = users.values.firstOrNull { it.phone == a.phone } ?: run {
            val name = str(body, "username")?.trim()?.takeIf { it.isNotEmpty() } ?: suggestion(a)
            if (nameStatus(name, null) != "free") return error(409, "username_unavailable")
            newUser(name).also { it.phone = a.phone }
        }
        attempts.remove(str(body, "attempt"))
        return ok { put("ok", true); put("username", u.username) }.addHeader("Set-Cookie", cookie(newSession(u)))
    }

    private fun profile(u: User, body: JsonObject): MockResponse {
        val url = str(body, "url")?.trim()
        if (!url.isNullOrEmpty() && !(url.startsWith("http://") || url.startsWith("https://"))) return error(400, "bad_url")
        val color = str(body, "color")?.trim()
        if (!color.isNullOrEmpty()) {
            val rgb = Regex("^#([0-9a-fA-F]{6})$").find(color)?.groupValues?.get(1)?.toInt(16) ?: return error(400, "bad_color")
            val luma = (299 * (rgb shr 16) + 587 * ((rgb shr 8) and 255) + 114 * (rgb and 255)) / 1000
            if (luma < 40 || luma > 220) return error(400, "bad_color")
        }
        val from = str(body, "hours_from")
        val to = str(body, "hours_to")
        val tz = str(body, "hours_tz")
        if (from != null || to != null || tz != null) {
            val cleared = from.isNullOrEmpty() && to.isNullOrEmpty() && tz.isNullOrEmpty()
            if (!cleared && !hoursValid(from.orEmpty(), to.orEmpty(), tz.orEmpty())) return error(400, "bad_hours")
            u.hoursFrom = from?.ifEmpty { null }; u.hoursTo = to?.ifEmpty { null }; u.hoursTz = tz?.ifEmpty { null }
        }
        str(body, "display_name")?.let { u.displayName = it.trim().take(64).ifEmpty { null } }
        str(body, "bio")?.let { u.bio = it.trim().take(500).ifEmpty { null } }
        url?.let { u.url = it.ifEmpty { null } }
        color?.let { u.color = it.ifEmpty { null } }
        str(body, "video_quality")?.let { u.videoQuality = it }
        return ok {
            put("ok", true); put("display_name", u.displayName); put("bio", u.bio); put("url", u.url); put("color", u.color)
            put("video_quality", u.videoQuality); put("hours_from", u.hoursFrom); put("hours_to", u.hoursTo); put("hours_tz", u.hoursTz)
        }
    }

    /** "H:MM" or "HH:MM" up to "24:00", as the app's form takes them. */
    private fun minutes(t: String): Int? = Regex("^(\\d{1,2}):([0-5]\\d)$").find(t)?.destructured?.let { (h, m) -> h.toInt() * 60 + m.toInt() }?.takeIf { it <= 24 * 60 }

    private fun hoursValid(from: String, to: String, tz: String): Boolean {
        val a = minutes(from) ?: return false
        val b = minutes(to) ?: return false
        return b > a && runCatching { ZoneId.of(tz) }.isSuccess
    }

    private fun rename(u: User, body: JsonObject): MockResponse {
        val name = str(body, "username").orEmpty().trim()
        val waitDays = 30 - (System.currentTimeMillis() - u.renamedAt) / 86_400_000L
        if (u.renamedAt > 0 && waitDays > 0) return json(429, buildJsonObject { put("error", "rename_cooldown"); put("retry_after_days", waitDays) })
        when (nameStatus(name, u)) {
            "invalid" -> return error(400, "bad_username")
            "brand" -> return error(403, "username_reserved")
            "taken" -> return error(409, "username_taken")
        }
        u.username = name
        u.renamedAt = System.currentTimeMillis()
        return ok { put("ok", true); put("username", name) }.addHeader("Set-Cookie", cookie(newSession(u)))
    }

    private fun uploadAvatar(u: User, bytes: ByteArray): MockResponse {
        if (bytes.size > 512 * 1024) return error(413, "too_large")
        val jpeg = bytes.size > 3 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()
        val png = bytes.size > 8 && bytes[0] == 0x89.toByte() && String(bytes, 1, 3) == "PNG"
        val webp = bytes.size > 12 && String(bytes, 0, 4) == "RIFF" && String(bytes, 8, 4) == "WEBP"
        if (!jpeg && !png && !webp) return error(400, "bad_image")
        val path = "/avatars/${u.uid}-${nextId++}"
        avatars[path] = bytes
        u.avatar = path
        return ok { put("ok", true); put("avatar", path) }
    }

    // --- media: an attachment's bytes under a key, which is all a download needs.

    private val media = HashMap<String, Pair<String, ByteArray>>()

    /** The bytes uploaded under [key], as the server keeps them. */
    fun mediaBytes(key: String): ByteArray? = synchronized(lock) { media[key]?.second }

    /** POST /api/media?room=: keeps an image, voice or video upload for 30 days. */
    private fun uploadMedia(room: String, kind: String?, type: String?, bytes: ByteArray): MockResponse {
        if (room.isBlank()) return error(400, "bad_room")
        if (kind !in setOf("image", "voice", "video") || type.isNullOrBlank()) return error(400, "bad_content_type")
        if (bytes.isEmpty()) return error(400, "empty")
        if (bytes.size > 32 * 1024 * 1024) return error(413, "too_large")
        val key = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(18).also { random.nextBytes(it) })
        media[key] = type to bytes
        return ok { put("key", key); put("exp", System.currentTimeMillis() + 30L * 24 * 3600 * 1000) }
    }

    // --- contacts

    private fun contacts(u: User): MockResponse = ok {
        put("contacts", buildJsonArray {
            u.contacts.forEach { (uid, folder) ->
                val c = users.getValue(uid)
                add(buildJsonObject {
                    put("uid", c.uid); put("username", c.username); put("display", c.displayName); put("avatar", c.avatar)
                    put("mutual", u.uid in c.contacts); put("lastSeen", c.lastSeen); put("folder_id", folder)
                })
            }
        })
        put("folders", buildJsonArray { u.folders.forEach { (id, name) -> add(buildJsonObject { put("id", id); put("name", name) }) } })
    }

    private fun requests(u: User): MockResponse = ok {
        put("requests", buildJsonArray {
            users.values.filter { u.uid in it.contacts && it.uid !in u.contacts }
                .forEach { add(buildJsonObject { put("username", it.username); put("display", it.displayName) }) }
        })
    }

    private fun addContact(u: User, body: JsonObject): MockResponse {
        val name = str(body, "username")?.trim()
        val email = str(body, "email")?.trim()
        val other = users.values.firstOrNull { (name != null && it.username == name) || (email != null && it.email == email) }
        if (other == null || other === u) return error(404, "no_such_user")
        val added = other.uid !in u.contacts
        u.contacts.putIfAbsent(other.uid, null)
        // The adder's online contacts change and the other side has a request: each socket hears the new presence.
        if (added) presence()
        return ok { put("ok", true); put("mutual", u.uid in other.contacts) }
    }

    // --- rooms

    private fun room(id: String): Room = rooms.getOrPut(id) { Room(id) }

    /** DM rooms are open to their two members; other rooms to anyone signed in. */
    private fun readable(u: User, id: String): Room {
        if (id.isEmpty()) throw BadRequest(400, "bad_room")
        val dm = Regex("^d/(\\d+)/(\\d+)$").find(id)
        if (dm != null && u.uid.toString() !in dm.groupValues.drop(1)) throw BadRequest(403, "forbidden")
        return room(id).also { it.members += u.uid }
    }

    private fun msgJson(m: Msg) = buildJsonObject {
        put("seq", m.seq); put("client_id", m.clientId); put("uid", m.uid); put("username", m.username)
        put("name", m.name); put("text", m.text); put("ts", m.ts); put("color", m.color)
    }

    private fun snapshot(u: User, id: String): MockResponse {
        val room = readable(u, id)
        val last = room.messages.takeLast(50)
        val present = room.members.mapNotNull { users[it] }.filter { System.currentTimeMillis() - it.lastSeen < 60_000 }
        return ok {
            put("v", room.v); put("at", System.currentTimeMillis())
            put("messages", buildJsonArray { last.forEach { add(msgJson(it)) } })
            put("present", buildJsonArray { present.forEach { add(JsonPrimitive(it.username)) } })
            put("truncated", room.messages.size > last.size)
            put("rejected", JsonArray(emptyList()))
        }.setHeader("ETag", "\"${room.v}\"")
    }

    private fun history(u: User, id: String, before: Long, limit: Int): MockResponse {
        val page = readable(u, id).messages.filter { it.seq < before }.takeLast(limit.coerceIn(1, 200))
        return ok { put("messages", buildJsonArray { page.forEach { add(msgJson(it)) } }) }
    }

    private fun post(u: User, body: JsonObject): MockResponse {
        val room = readable(u, str(body, "room").orEmpty())
        val text = str(body, "text") ?: return error(400, "bad_text")
        val clientId = str(body, "client_id") ?: return error(400, "bad_client_id")
        val sig = str(body, "sig")
        // A post names no device, so a signature that no key of the account checks (none yet, or only its other devices') asks
        // for this device's key, as the app registers it on "sig_required".
        if (sig != null && u.sigJwks.values.none { franked(it, u, str(body, "room").orEmpty(), clientId, text, sig) }) return error(422, "sig_required")
        if (room.messages.none { it.clientId == clientId && it.uid == u.uid }) {
            val seq = (room.messages.lastOrNull()?.seq ?: 0) + 1
            room.messages += Msg(seq, clientId, u.uid, u.username, str(body, "name") ?: u.displayName, text, System.currentTimeMillis(), u.color)
            changed(room)
        }
        return ok { put("ok", true); put("client_id", clientId) }
    }

    /**
     * Checks a post's franking signature: ECDSA P-256 over SHA-256, raw r||s in base64url, by the
     * key one of the user's devices registered with /api/sigkey ([keyJwk]), over "dw.frank.v1\n{room}\n{client_id}\n{uid}\n{b64url(SHA-256(text))}".
     */
    private fun franked(keyJwk: String, u: User, room: String, clientId: String, text: String, sig: String): Boolean = runCatching {
        val jwk = Json.parseToJsonElement(keyJwk).jsonObject
        val b64 = Base64.getUrlDecoder()
        val params = java.security.AlgorithmParameters.getInstance("EC").apply { init(java.security.spec.ECGenParameterSpec("secp256r1")) }
        val point = java.security.spec.ECPoint(java.math.BigInteger(1, b64.decode(str(jwk, "x"))), java.math.BigInteger(1, b64.decode(str(jwk, "y"))))
        val key = java.security.KeyFactory.getInstance("EC").generatePublic(
            java.security.spec.ECPublicKeySpec(point, params.getParameterSpec(java.security.spec.ECParameterSpec::class.java)))
        val hash = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.toByteArray()))
        val raw = b64.decode(sig)
        // raw r||s to the DER sequence the JCA verifier takes
        fun der(half: ByteArray) = java.math.BigInteger(1, half).toByteArray().let { byteArrayOf(2, it.size.toByte()) + it }
        val body = der(raw.copyOfRange(0, 32)) + der(raw.copyOfRange(32, 64))
        raw.size == 64 && java.security.Signature.getInstance("SHA256withECDSA").run {
            initVerify(key)
            update("dw.frank.v1\n$room\n$clientId\n${u.uid}\n$hash".toByteArray())
            verify(byteArrayOf(0x30, body.size.toByte()) + body)
        }
    }.getOrDefault(false)

    private fun gkDevices(uids: String): MockResponse = ok {
        put("devices", buildJsonArray {
            uids.split(',').mapNotNull { it.trim().toLongOrNull() }.forEach { uid ->
                devices[uid]?.forEach { (device, jwk) -> add(buildJsonObject { put("uid", uid); put("device", device); put("jwk", jwk) }) }
            }
        })
    }

    // --- inbox socket

    private fun changed(room: Room) {
        room.v++
        val frame = buildJsonObject { put("t", "room"); put("room", room.id); put("v", room.v) }.toString()
        sockets.forEach { (ws, sub) -> if (room.id in sub.second || sub.first in room.members) ws.send(frame) }
    }

    /** Tells each signed-in user with a socket which of their contacts have one open. */
    private fun presence() {
        val online = sockets.values.map { it.first }.toSet()
        sockets.forEach { (ws, sub) ->
            val names = users.getValue(sub.first).contacts.keys.filter { it in online }.map { users.getValue(it).username }
            ws.send(buildJsonObject { put("t", "presence"); put("online", buildJsonArray { names.forEach { add(JsonPrimitive(it)) } }) }.toString())
        }
    }

    /** POST /api/call/start: rings the callee on each of their inbox sockets. */
    private fun startCall(u: User, body: JsonObject): MockResponse {
        val to = users.values.firstOrNull { it.username == str(body, "username") } ?: return error(404, "unknown_user")
        if (to.uid == u.uid) return error(400, "self_call")
        val id = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(12).also { random.nextBytes(it) })
        val video = (body["video"] as? JsonPrimitive)?.booleanOrNull == true
        val frame = buildJsonObject { put("t", "ring"); put("call_id", id); put("from", u.username); put("at", System.currentTimeMillis()); put("video", video) }.toString()
        sockets.forEach { (ws, sub) -> if (sub.first == to.uid) ws.send(frame) }
        calls[id] = CallRoom(u.uid, to.uid, video)
        return ok { put("call_id", id) }
    }

    /** Drops every inbox socket, as a server restart would. */
    fun dropSockets() = sockets.keys.toList().forEach { sockets.remove(it); it.close(1001, "going_away") }

    private fun inbox(u: User): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(lock) { sockets[webSocket] = u.uid to emptySet(); presence() }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = runCatching { parse(text) }.getOrNull() ?: return
            synchronized(lock) {
                u.lastSeen = System.currentTimeMillis()
                when (str(frame, "t")) {
                    "hello" -> sockets[webSocket] = u.uid to ((frame["rooms"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }?.toSet() ?: emptySet())
                    "ping" -> webSocket.send("{\"t\":\"pong\"}")
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(lock) { sockets.remove(webSocket); presence() }
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(lock) { sockets.remove(webSocket); presence() }
        }
    })

    // --- Calls: each started call has a socket room; the server relays between its two sides.

    class CallRoom(val caller: Long, val callee: Long, val video: Boolean) {
        val at = System.currentTimeMillis()
        val sides = LinkedHashMap<Long, WebSocket>()
        var started = false
        /** Declined before the caller's socket joined: the caller hears it on joining. */
        var declined = false
    }

    private val calls = ConcurrentHashMap<String, CallRoom>()

    /** GET /api/call/incoming: the calls ringing at [u] that nobody has joined from their side yet. */
    private fun incomingCalls(u: User): MockResponse = json(200, buildJsonArray {
        calls.forEach { (id, c) ->
            if (c.callee == u.uid && u.uid !in c.sides && !c.declined) add(buildJsonObject {
                put("call_id", id); put("from", users.getValue(c.caller).username); put("at", c.at); put("video", c.video)
            })
        }
    })

    /**
     * /api/call/ws?call_id=: a side joins ("join"); once both have, each gets "started". Offers,
     * answers and ICE candidates go to the other side; "end" or a closed socket ends the call for
     * both ("ended"), and a callee that declines sends the caller "decline" (when the caller joins,
 * if it has not yet).
     */
    private fun callSocket(u: User, id: String): MockResponse {
        val call = calls[id]?.takeIf { u.uid == it.caller || u.uid == it.callee } ?: return error(404, "no_such_call")
        fun other() = call.sides.entries.firstOrNull { it.key != u.uid }?.value
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val frame = runCatching { parse(text) }.getOrNull() ?: return
                synchronized(lock) {
                    when (str(frame, "t")) {
                        "join" -> {
                            if (call.declined) {
                                webSocket.send("{\"t\":\"decline\"}")
                                calls.remove(id)
                                return
                            }
                            call.sides[u.uid] = webSocket
                            if (call.sides.size == 2 && !call.started) {
                                call.started = true
                                call.sides.values.forEach { it.send("{\"t\":\"started\"}") }
                            }
                        }
                        "offer", "answer", "ice", "accept" -> other()?.send(text)
                        "decline" -> other()?.let { it.send(text); calls.remove(id) } ?: run { call.declined = true }
                        "end" -> end()
                    }
                }
            }

            private fun end() {
                // A declined call waits for its caller, who gets "decline" on joining.
                if (call.declined || calls.remove(id) == null) return
                call.sides.values.forEach { runCatching { it.send("{\"t\":\"ended\",\"dur\":0}") } }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                synchronized(lock) { end() }
                webSocket.close(1000, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                synchronized(lock) { end() }
            }
        })
    }

    // --- JSON

    private fun parse(text: String): JsonObject = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject

    private fun str(o: JsonObject, key: String): String? = (o[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

    private fun json(status: Int, body: JsonElement) =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())

    private fun ok(fill: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit) = json(200, buildJsonObject(fill))

    private fun error(status: Int, code: String) = json(status, buildJsonObject { put("error", code) })

    private companion object {
        val reserved = setOf("admin", "support", "system", "root")
    }
}

/** Runs the stand-in alone: `ChatServer [port] [username password]`. */
fun main(args: Array<String>) {
    val server = ChatServer()
    val base = server.start(args.getOrNull(0)?.toInt() ?: 8080)
    if (args.size >= 3) server.addUser(args[1], args[2])
    println("chat server on $base")
}
