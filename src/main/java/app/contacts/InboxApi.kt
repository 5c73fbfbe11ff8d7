package app.contacts

import okhttp3.Request
import org.json.JSONObject

/** The own server's org.json client: [AvatarApi] holds the calls, the InboxApi functions use them. */
internal typealias InboxApi = AvatarApi

/** The server's base URL, read on every request so a changed setting takes effect at once. */
internal typealias AppConfig = () -> String

/** What hands out the signed-in user's avatar. */
internal interface AvatarSource

internal fun AvatarApi.Companion.executeForBody(api: AvatarApi, request: Request): String = api.executeForBody(request)

internal fun AvatarApi.Companion.optNonEmptyString(api: AvatarApi, obj: JSONObject, key: String): String? =
    with(api) { obj.optNonEmptyString(key) }

internal fun AvatarApi.Companion.encodePathSegment(api: AvatarApi, text: String): String = with(api) { text.encodePathSegment() }

/** The link the dev sign-in mails: opening it answers 302 with the new session cookie. */
internal fun InboxApi.devVerifyUrl(email: String, code: String): String =
    "${config()}/api/auth/verify?email=${with(this) { email.encodePathSegment() }}&code=${with(this) { code.encodePathSegment() }}"

internal data class AccountStatus(val paid: Boolean, val canBroadcast: Boolean)

internal data class AuthConfig(val emailAuth: Boolean)

internal typealias MeProfile = Me

internal val Me.avatarUrl: String? get() = avatar

internal fun AvatarApi.encodePathSegment(text: String): String = text.encodePathSegment()
