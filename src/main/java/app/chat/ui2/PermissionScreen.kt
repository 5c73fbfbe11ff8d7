package app.chat.ui2

import app.account.ButtonContent
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import app.contacts.DwGraph
import app.ui.SettingsRoute

/** What calls need: the permission and its label. */
private val callPermissions = listOf(
    Manifest.permission.RECORD_AUDIO to "Microphone",
    Manifest.permission.CAMERA to "Camera",
)

/**
 * The "Calls" screen over the shell's tabs: whether calls may use the microphone and camera, and a
 * button that asks for the missing ones, then the own server's call settings ([SettingsRoute]). "Done" calls
 * [onClose] (back is [app.account.MainScreen]'s).
 */
@Composable
fun PermissionScreen(graph: DwGraph, onClose: () -> Unit) {
    val context = LocalContext.current
    fun granted() = callPermissions.map { (name, _) ->
        ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED
    }
    val state = remember { mutableStateOf(granted()) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        state.value = granted()
    }
    // Read again on return, so a grant or revoke made in the system settings while away shows.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { state.value = granted() }
    // A surface of its own, as the chat's covers have, so taps stay off the tabs beneath.
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) { Column(Modifier.fillMaxSize().padding(24.dp)) {
        Text("Calls", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(16.dp))
        callPermissions.forEachIndexed { i, (_, label) ->
            Text("$label: " + if (state.value[i]) "allowed" else "not allowed")
        }
        Spacer(Modifier.height(16.dp))
        if (state.value.contains(false)) {
            Button(onClick = { launcher.launch(callPermissions.map { it.first }.toTypedArray()) }) {
                Text("Allow")
            }
        }
        TextButton(onClick = onClose) { ButtonContent.DoneButton(this) }
        SettingsRoute(graph, Modifier.weight(1f))
    } }
}
