/*
 * Draws the sign-in screen as a stateless composable. Every value it shows or edits lives in
 * MutableState holders passed in by the caller, and each click writes back through those holders
 * or through the action objects it builds. It offers up to four routes: a Google button when
 * googleAuthUrl holds a value, a development email form when devMode is true, the username form,
 * and the phone route through openAccessScreen. busy disables every button and shows a spinner.
 * Errors from errorMessage or googleError appear at the bottom.
 */
package app.account

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.contacts.ContactsLocals
import app.contacts.DwGraph

@Composable
fun SignInScreen(
    authRepository: DwGraph,
    context: Context,
    apiClient: ContactsLocals,
    googleAuthUrl: MutableState<String?>,
    busy: MutableState<Boolean>,
    googleError: MutableState<String?>,
    flag: MutableState<Boolean>,
    devMode: MutableState<Boolean>,
    devEmail: MutableState<String>,
    devPassword: MutableState<String>,
    username: MutableState<String>,
    password: MutableState<String>,
    errorMessage: MutableState<String?>,
    openAccessScreen: () -> Unit,
) {
    // imePadding adds the keyboard's height as bottom padding inside the scrolling content, so the
    // lower fields can still be scrolled above an open keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(48.dp))
        Text("SuperTalk", fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text("Sign in to message your contacts", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
        Spacer(Modifier.height(28.dp))

        // The Google button appears only while googleAuthUrl is non-null. ClickActions is handed
        // the context and the googleError holder, which is the same holder whose text is shown at
        // the bottom.
        if (googleAuthUrl.value != null) {
            Button(
                enabled = !busy.value,
                onClick = ClickActions(12, authRepository, context, googleError),
                modifier = Modifier.fillMaxWidth().height(50.dp),
            ) { Text("Sign in with Google") }
            Spacer(Modifier.height(12.dp))
        } else if (!busy.value && googleError.value == null) {
            Text(
                "Google sign-in is not offered by this server.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(12.dp))
        }

        // Opens the phone sign-in through the server's bridge (TelegramAuth).
        OutlinedButton(
            enabled = !busy.value,
            onClick = openAccessScreen,
            modifier = Modifier.fillMaxWidth().height(50.dp),
        ) { ButtonContent.ContinueTelegramButton(this) }
        Spacer(Modifier.height(12.dp))

        // This button only sets flag, and the screen never writes devMode, so the development form
        // below appears only after the caller turns devMode on.
        OutlinedButton(
            enabled = !busy.value,
            onClick = { flag.value = true },
            modifier = Modifier.fillMaxWidth().height(50.dp),
        ) { Text("Developer login") }
        Spacer(Modifier.height(12.dp))

        if (devMode.value) {
            HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp))
            Text(
                "Development sign-in",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "Email links without a provider \u2014 development servers only.",
                color = MaterialTheme.colorScheme.outline,
                fontSize = 11.sp,
            )
            Spacer(Modifier.height(8.dp))
            TextField(
                value = devEmail.value,
                onValueChange = { devEmail.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Email") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                singleLine = true,
            )
            Spacer(Modifier.height(8.dp))
            TextField(
                value = devPassword.value,
                onValueChange = { devPassword.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Password") },
                singleLine = true,
            )
            Spacer(Modifier.height(10.dp))
            // Reuses SignInAction with the development email and password holders in place of the
            // username ones. Unlike the form below, this button waits only on busy, not on filled
            // fields.
            Button(
                enabled = !busy.value,
                onClick = SignInAction(apiClient, authRepository, busy, googleError, devEmail, devPassword),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Sign in") }
        }

        HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp))
        Text("Username", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        TextField(
            value = username.value,
            onValueChange = { username.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Username") },
            singleLine = true,
        )
        Spacer(Modifier.height(8.dp))
        TextField(
            value = password.value,
            onValueChange = { password.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Password") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
        )
        Spacer(Modifier.height(10.dp))
        // Enabled only when idle, the trimmed username has at least one character and the password
        // is non-empty. A username of three spaces keeps it disabled, while a password of one
        // space enables it.
        Button(
            enabled = !busy.value && username.value.trim().isNotEmpty() && password.value.length > 0,
            onClick = SignInAction(apiClient, authRepository, busy, googleError, username, password),
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Sign in") }
        Spacer(Modifier.height(20.dp))

        // The spinner follows busy alone, so it shows for whichever route is running.
        if (busy.value) {
            CircularProgressIndicator(modifier = Modifier.size(28.dp))
        }

        // errorMessage wins when both are set, so a googleError stays hidden until errorMessage is
        // null; only one message shows at a time.
        val shownError = errorMessage.value ?: googleError.value
        if (shownError != null) {
            Spacer(Modifier.height(12.dp))
            Text(
                shownError,
                color = MaterialTheme.colorScheme.error,
                fontSize = 13.sp,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Spacer(Modifier.height(24.dp))
    }
}
