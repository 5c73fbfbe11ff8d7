/*
 * Builds the Telegram login steps: phone number, login code and two-step password, plus an intro
 * block and the mapping from error codes to messages. Each step keeps its own typed text in
 * remembered state and hands it to a submit callback; the caller owns auth progress, the busy flag
 * and the error text passed in as support. The three steps share one prompt layout, which disables
 * its button while busy or when the step's own check on the input fails. The full-screen flow
 * passes the auth state and all callbacks to AuthStatusContent inside a surface.
 */
@file:JvmName("LoginScreens")
package app.chat.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.telegram.AuthState
import app.telegram.CodeInfo
import app.ui.AppTheme
import app.chat2.AuthStatusContent

/**
 * Asks for the login code, naming the phone number the code went to when one is known. Submit is
 * allowed once the code has a non-whitespace character.
 */
@Composable
fun showCodeEntry(codeInfo: CodeInfo, support: String?, busy: Boolean, onSubmit: (String) -> Unit) {
    // Remembered so the typed code survives recomposition, but it starts empty again whenever this
    // step leaves and re-enters composition.
    var code by remember { mutableStateOf("") }
    // A null or blank phone falls back to the generic sentence. For example, a phone of "+44 20"
    // gives "Telegram sent a login code to +44 20.", while "" gives "...to your phone."
    val destination = codeInfo.phone?.takeIf { !it.isBlank() }?.let { "Telegram sent a login code to $it." }
        ?: "Telegram sent a login code to your phone."
    showInputPrompt(
        title = "Enter the code",
        text = destination,
        value = code,
        onValueChange = { code = it },
        label = "Code",
        keyboardType = KeyboardType.NumberPassword,
        support = support,
        busy = busy,
        canSubmit = !code.isBlank(),
        buttonText = "Verify",
        onConfirm = { onSubmit(code) },
    )
}

// Shared layout of the phone, code and password steps; the button stays off while busy or with nothing to submit.
@Composable
fun showInputPrompt(
    title: String,
    text: String,
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType,
    support: String?,
    busy: Boolean,
    canSubmit: Boolean,
    buttonText: String,
    onConfirm: () -> Unit,
    isPassword: Boolean = false,
) {
    val colors = AppTheme.colors
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, color = colors.onSurface, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        Text(text, color = colors.onSurfaceVariant, fontSize = 14.sp, lineHeight = 20.sp)
        Spacer(Modifier.height(20.dp))
        // The label doubles as the field's content description, so accessibility services announce
        // the same word the visible label shows.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().semantics { contentDescription = label },
            singleLine = true,
            label = { Text(label) },
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        )
        // The support text is drawn in the error colour with its own spacer, only when it is
        // non-null. A null value leaves no gap, but an empty string still adds the spacer.
        support?.let {
            Spacer(Modifier.height(10.dp))
            Text(it, color = colors.error, fontSize = 13.sp, lineHeight = 18.sp, modifier = Modifier.fillMaxWidth())
        }
        Spacer(Modifier.height(16.dp))
        Button(onClick = onConfirm, enabled = !busy && canSubmit) { Text(buttonText) }
    }
}

/**
 * Emits a heading, a fixed description and an optional message in the error colour. It has no
 * container of its own, so the caller's layout decides how these stack.
 */
@Composable
fun showIntro(message: String?) {
    val colors = AppTheme.colors
    Text("Telegram", color = colors.onSurface, fontSize = 20.sp, fontWeight = FontWeight.SemiBold); Spacer(Modifier.height(12.dp))
    Text("Message your Telegram contacts from Parlance. Your Telegram login stays on this phone; nothing about it is sent to Parlance's servers.", color = colors.onSurfaceVariant, fontSize = 14.sp, lineHeight = 20.sp)
    message?.let { Spacer(Modifier.height(12.dp)); Text(it, color = colors.error, fontSize = 13.sp, lineHeight = 18.sp) }
}

/**
 * Unlike the phone and code steps, submit is allowed for any non-empty password, including one
 * made only of spaces, since spaces may be real password characters.
 */
@Composable
fun showPasswordEntry(hint: String?, support: String?, busy: Boolean, onSubmit: (String) -> Unit) {
    var password by remember { mutableStateOf("") }
    // A null or blank hint gives the generic protection sentence. A hint of "pet" shows "Password
    // hint: pet".
    val destination = if (hint == null || hint.isBlank()) "This account is protected by a password." else "Password hint: $hint"
    showInputPrompt(
        title = "Two-step verification",
        text = destination,
        value = password,
        onValueChange = { password = it },
        label = "Password",
        keyboardType = KeyboardType.Password,
        support = support,
        busy = busy,
        canSubmit = password.length > 0,
        buttonText = "Unlock",
        onConfirm = { onSubmit(password) },
        isPassword = true,
    )
}

/**
 * Collects the phone number with a phone keyboard. The text goes to onSubmit unchanged, so the
 * caller does any parsing or normalising.
 */
@Composable
fun showPhoneEntry(support: String?, busy: Boolean, onSubmit: (String) -> Unit) {
    var phone by remember { mutableStateOf("") }
    showInputPrompt(
        title = "Log in to Telegram",
        text = "Enter your phone number in international format, like +1 555 010 1234.",
        value = phone,
        onValueChange = { phone = it },
        label = "Phone number",
        keyboardType = KeyboardType.Phone,
        support = support,
        busy = busy,
        canSubmit = !phone.isBlank(),
        buttonText = "Continue",
        onConfirm = { onSubmit(phone) },
    )
}

/**
 * Fills the screen with the theme's surface colour and renders AuthStatusContent in it, passing
 * the auth state, message, waiting flag and all step callbacks through. The caller chooses which
 * step appears by changing authStateValue.
 */
@Composable
fun showLoginFlow(authStateValue: AuthState, message: String?, waiting: Boolean, onBack: () -> Unit, onPhone: (String) -> Unit, onCode: (String) -> Unit, onPassword: (String) -> Unit) {
    val colors = AppTheme.colors
    Surface(modifier = Modifier.fillMaxSize(), color = colors.surface) {
        AuthStatusContent(colors, onBack, authStateValue, message, waiting, onPhone, onCode, onPassword).invoke(currentComposer, 0)
    }
}

/**
 * Maps an error code to user-facing text, and null to an empty string. The exact td_ codes listed
 * are checked before the prefix fallback. For example, "td_429" gives the wait message, "td_500"
 * gives "Telegram refused the login (td_500).", and "timeout" gives "That didn't work (timeout).".
 */
fun getErrorMessage(code: String?): String = when (code) {
    null -> ""
    "empty" -> "Enter the code first."
    "telegram_unconfigured" -> "This build isn't set up for Telegram (telegram_unconfigured) — add the Telegram credentials to apps/android-native/telegram.properties and rebuild."
    "network" -> "Couldn't reach Telegram — check the connection and try again."
    "td_401" -> "That didn't match — try again."
    "td_400" -> "Telegram rejected that — check what you typed."
    "td_429" -> "Too many attempts — wait a moment and try again."
    else -> if (code.startsWith("td_")) "Telegram refused the login ($code)." else "That didn't work ($code)."
}
