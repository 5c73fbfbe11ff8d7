package app.account

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.contacts.ApiException
import app.contacts.DwGraph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import org.json.JSONException
import org.json.JSONObject

/** User-facing text for each error code of the auth endpoints. */
val telegramErrorMessages: Map<String, String> = mapOf(
    "bad_phone" to "That phone number doesn't look right \u2014 use international format.",
    "bad_code" to "That code didn't work \u2014 try again.",
    "bad_password" to "Wrong password \u2014 try again.",
    "rate_limited" to "Too many attempts \u2014 wait a minute.",
    "network" to "Network error \u2014 try again.",
    "bad_attempt" to "That attempt expired \u2014 start again.",
    "telegram_unconfigured" to "Telegram sign-in is not available right now.",
    "username_unavailable" to "That SuperTalk ID is taken or not allowed \u2014 try another.",
    "not_verified" to "Sign in again to choose your SuperTalk ID.",
)

/** International phone number: "+", a non-zero digit, then 7 to 14 more digits. */
val phoneRegex = Regex("^\\+[1-9]\\d{7,14}$")

val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

@Composable
fun TelegramAuth(
    viewModel: DwGraph,
    onBack: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val beatPortal = remember { mutableStateOf(TelegramStep.PHONE) }
    val statement = remember { mutableStateOf<String?>(null) }
    val attempt = remember { mutableStateOf<String?>(null) }
    val maxMistakes = remember { mutableStateOf(false) }
    val respond = remember { mutableStateOf("") }
    val invoke = remember { mutableStateOf("") }
    val invoking = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val associate = remember { mutableStateOf(false) }

    Surface(color = MaterialTheme.colorScheme.background) {
        TelegramAuthContent(
            scope,
            viewModel,
            onBack,
            beatPortal,
            respond,
            maxMistakes,
            attempt,
            statement,
            invoke,
            password,
            associate,
            invoking,
        )
    }
}

/** Drops the expired attempt and returns to the phone step with its message. */
fun resetAttempt(
    attempt: MutableState<String?>,
    step: MutableState<TelegramStep>,
    error: MutableState<String?>,
) {
    attempt.value = null
    step.value = TelegramStep.PHONE
    error.value = telegramErrorMessages.getValue("bad_attempt")
}

/** Finishes sign-in from a reply that carries the username, with [session] from the same reply. */
@Throws(ApiException::class)
fun completeSignIn(viewModel: DwGraph, reply: JSONObject, session: String?) {
    val username = reply.optString("username")
    // Sign-in needs ok, a non-empty username and a non-empty session; anything less becomes a
    // bad_response error.
    if (reply.optBoolean("ok")) {
        if (username.isNotEmpty() && !session.isNullOrEmpty()) {
            viewModel.finishSignIn(username, session)
            return
        }
    }
    // The bad_response code has no entry in telegramErrorMessages, so showAuthError shows the
    // generic message for it.
    throw ApiException(200, "bad_response", "reply missing username/session")
}

/** Shows the message for [e]; errors that end the attempt also return to the phone step. */
fun showAuthError(
    attempt: MutableState<String?>,
    step: MutableState<TelegramStep>,
    error: MutableState<String?>,
    e: Exception,
) {
    // Any exception that is not an ApiException is reported as a network error.
    val code = if (e is ApiException) e.code else "network"
    // Only these codes end the attempt; every other error keeps the current step so the user can
    // retry.
    when (code) {
        "telegram_unconfigured", "bad_attempt", "not_verified" -> {
            attempt.value = null
            step.value = TelegramStep.PHONE
        }
    }
    // Codes without a message fall back to a generic one.
    error.value = telegramErrorMessages[code] ?: "Something went wrong."
}

/**
 * Asks the server what to do with a verified [attempt]: a new account goes to the
 * username step with the suggested name, anything else is created and signed in.
 */
@Throws(ApiException::class, JSONException::class)
suspend fun continueTelegramAttempt(
    viewModel: DwGraph,
    suggestion: MutableState<String>,
    unavailable: MutableState<Boolean>,
    step: MutableState<TelegramStep>,
    attempt: String,
) {
    // Any session that comes back with the preview is ignored; only create's session is used.
    val preview = requestJson(
        viewModel,
        "/api/auth/telegram/preview",
        JSONObject().put("attempt", attempt),
    ).first
    // Any match other than "new", including a missing one, goes straight to create.
    if (preview.optString("match") == "new") {
        val name = preview.optString("suggestion")
        if (name.isEmpty()) {
            throw ApiException(200, "bad_response", "preview reply missing suggestion")
        }
        suggestion.value = name
        // A reply without "available" counts as available.
        unavailable.value = !preview.optBoolean("available", true)
        step.value = TelegramStep.USERNAME
    } else {
        val (reply, session) = requestJson(
            viewModel,
            "/api/auth/telegram/create",
            JSONObject().put("attempt", attempt),
        )
        completeSignIn(viewModel, reply, session)
    }
}

/** Sends [body] to [path] on the IO dispatcher.
 *
 *  @param viewModel shared account state.
 *  @param path server endpoint path to call.
 *  @param body JSON request body to send.
 *  @return the JSON reply and an optional session value.
 */
suspend fun requestJson(viewModel: DwGraph, path: String, body: JSONObject): Pair<JSONObject, String?> =
    withContext(Dispatchers.IO) { viewModel.postJson(path, body) }
