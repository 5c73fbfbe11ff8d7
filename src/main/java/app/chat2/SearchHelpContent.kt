package app.chat2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.telegram.TelegramMessenger
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Invite-link field for joining a group; [error] is shown under it when set. */
@Composable
fun JoinGroupContent(link: MutableState<String>, error: MutableState<String?>) {
    Column {
        Text("Paste an invite link — there's no group search.", fontSize = 13.sp)
        // Editing the link clears any shown error, so a message never outlives the text it was
        // about.
        OutlinedTextField(
            value = link.value,
            onValueChange = { link.value = it; error.value = null },
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
            label = { Text("https://t.me/joinchat/...") },
            singleLine = true
        )
        // Copied to a local so the null check can smart-cast; a state read can't be.
        val message = error.value
        if (message != null) Text(message, fontSize = 12.sp, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 6.dp))
    }
}

/** "Join a group": the invite-link field; Join runs [joinLinkCoroutine], whose outcome shows under the field. */
@Composable
fun JoinGroupDialog(messenger: TelegramMessenger, onJoined: () -> Unit, onDismiss: () -> Unit) {
    val link = remember { mutableStateOf("") }
    val status = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Join a group") },
        text = { JoinGroupContent(link, status) },
        confirmButton = {
            // Closed (Close, Back) before TDLib answers, the join goes on as TDLib's does: once joined, the list shows the chat.
            TextButton(onClick = { scope.launch(NonCancellable) { joinLinkCoroutine(messenger, onJoined, busy, status, link) } }, enabled = !busy.value) { Text("Join") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Close") } },
    )
}

/** Username/email field for adding a contact; [error] is shown under it when set. */
@Composable
fun AddContactContent(query: MutableState<String>, error: MutableState<String?>) {
    Column {
        Text("By exact username or their email; they add you back to unlock chatting.", fontSize = 13.sp)
        // Unlike the invite field, editing here leaves error in place until the caller resets it.
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
            label = { Text("username or email…") },
            singleLine = true
        )
        val message = error.value
        if (message != null) Text(message, fontSize = 12.sp, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 6.dp))
    }
}

/** Multi-line group filter field; [error] is shown under it when set. */
@Composable
fun GroupFilterContent(query: MutableState<String>, error: MutableState<String?>) {
    Column {
        // No singleLine and minLines = 3, so Enter inserts a newline rather than submitting.
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            label = { Text("Filter groups by name…") },
            minLines = 3,
            modifier = Modifier.fillMaxWidth()
        )
        val message = error.value
        if (message != null) Text(message, fontSize = 12.sp, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 6.dp))
    }
}

/** Message search row: the query field plus a button that applies it. */
@Composable
fun MessageSearchContent(query: MutableState<String>, appliedQuery: MutableState<String>) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the field whatever width the button leaves in the row.
            OutlinedTextField(
                value = query.value,
                onValueChange = { query.value = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Search the live view…") },
                singleLine = true
            )
            // Only this press copies query into appliedQuery; typing alone never changes the
            // applied search.
            Button(onClick = { appliedQuery.value = query.value }) { Text("Search messages") }
        }
        Text("Searches the messages loaded on this device.", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** Button that opens the contacts list; disabled while [busy] is set. */
@Composable
fun OpenContactsButton(busy: MutableState<Boolean>, showContacts: MutableState<Boolean>) {
    // Only ever sets the flag to true; closing the list is up to whoever reads showContacts.
    Button(onClick = { showContacts.value = true }, enabled = !busy.value) { Text("Open Contacts") }
}
