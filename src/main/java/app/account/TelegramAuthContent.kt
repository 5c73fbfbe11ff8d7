package app.account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.contacts.DwGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The steps of the phone sign-in: phone number, the code Telegram sent, the two-step password,
 * and a SuperTalk ID for a new account. Each step posts to the server's bridge and moves on from
 * its reply (SubmitPhone, SubmitAuthCodeCoroutine, SubmitPassword, CreateAccount); errors show
 * under the field.
 */
@Composable
fun TelegramAuthContent(
    scope: CoroutineScope,
    viewModel: DwGraph,
    onBack: () -> Unit,
    step: MutableState<TelegramStep>,
    phone: MutableState<String>,
    busy: MutableState<Boolean>,
    attempt: MutableState<String?>,
    error: MutableState<String?>,
    code: MutableState<String>,
    password: MutableState<String>,
    unavailable: MutableState<Boolean>,
    username: MutableState<String>,
) {
    Column(Modifier.padding(20.dp)) {
        Text("Sign in with Telegram", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(12.dp))
        when (step.value) {
            TelegramStep.PHONE -> {
                TextField(phone.value, { phone.value = it }, Modifier.fillMaxWidth(), label = { Text("Phone number") }, singleLine = true)
                Button(enabled = !busy.value, onClick = {
                    val number = phone.value.trim()
                    if (!phoneRegex.matches(number)) {
                        error.value = telegramErrorMessages.getValue("bad_phone")
                    } else {
                        // A new attempt starts without the code and password typed for an earlier one.
                        code.value = ""
                        password.value = ""
                        scope.launch { submitPhone(viewModel, number, busy, error, attempt, step) }
                    }
                }) { Text("Send code") }
            }
            TelegramStep.CODE -> {
                TextField(code.value, { code.value = it }, Modifier.fillMaxWidth(), label = { Text("Code") }, singleLine = true)
                Button(enabled = !busy.value, onClick = {
                    scope.launch { submitAuthCode(viewModel, attempt.value.orEmpty(), busy, error, code, step, username, unavailable, attempt) }
                }) { Text("Continue") }
            }
            TelegramStep.PASSWORD -> {
                TextField(
                    password.value, { password.value = it }, Modifier.fillMaxWidth(), label = { Text("Two-step password") },
                    singleLine = true, visualTransformation = PasswordVisualTransformation(),
                )
                Button(enabled = !busy.value, onClick = {
                    scope.launch { submitPassword(viewModel, attempt.value.orEmpty(), busy, error, password, username, unavailable, step, attempt) }
                }) { Text("Continue") }
            }
            TelegramStep.USERNAME -> {
                TextField(username.value, { username.value = it; unavailable.value = false }, Modifier.fillMaxWidth(), label = { Text("SuperTalk ID") }, singleLine = true)
                if (unavailable.value) Text(telegramErrorMessages.getValue("username_unavailable"), color = MaterialTheme.colorScheme.error)
                Button(enabled = !busy.value, onClick = {
                    scope.launch { createAccount(viewModel, attempt.value.orEmpty(), busy, error, username, attempt, step) }
                }) { Text("Create account") }
            }
        }
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        TextButton(onClick = onBack) { Text("Back") }
    }
}
