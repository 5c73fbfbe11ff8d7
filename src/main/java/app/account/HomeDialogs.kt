package app.account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.chat2.AddContactContent
import app.contacts.AddContact
import app.contacts.DwGraph
import app.contacts.InboxCommand
import app.contacts.OpenRoom
import kotlinx.coroutines.launch

/**
 * The home's "New chat": a contact's username or a room id, carried out by [TopicResolver]. A
 * channel opens as it is, a contact's DM once the server names it ([openRoom]); a username that is
 * no contact yet goes on to "Add contact" with it ([onAddContact]).
 */
@Composable
internal fun NewChatDialog(graph: DwGraph, onOpen: (RoomRequest) -> Unit, onAddContact: (String) -> Unit, onDismiss: () -> Unit) {
    val name = remember { mutableStateOf("") }
    val command = remember { mutableStateOf<InboxCommand?>(null) }
    val username = remember { mutableStateOf<String?>(null) }
    val room = remember { mutableStateOf<RoomRequest?>(null) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(command.value) {
        if (command.value != null) TopicResolver(command, graph, scope, username, room).resolve()
    }
    LaunchedEffect(room.value, username.value) {
        room.value?.let(onOpen)
        username.value?.let(onAddContact)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("New chat") },
        text = { OutlinedTextField(name.value, { name.value = it }, label = { Text("username or room") }, singleLine = true) },
        confirmButton = {
            TextButton(
                onClick = { scope.launch { command.value = newChatCommand(graph, name.value.trim()) } },
                enabled = name.value.isNotBlank(),
            ) { Text("Open") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { ButtonContent.CancelButton(this) } },
    )
}

/** A room id opens as it is; a username opens its contact's DM, or adds the user when no contact has it. */
private suspend fun newChatCommand(graph: DwGraph, text: String): InboxCommand =
    if ('/' in text) OpenRoom(text)
    else graph.contactCache.load().firstOrNull { it.isContact && it.username == text }?.let { OpenRoom(it.roomId) } ?: AddContact(text)

/**
 * The home's "Add contact": a username or e-mail ([AddContactContent], [saveProfileJob]), and the
 * users who asked to add this one, to add back ([loadContacts]). [onAdded] runs once one is added;
 * [onScan] turns to adding one by their code.
 */
@Composable
internal fun AddContactDialog(graph: DwGraph, initial: String, onAdded: () -> Unit, onScan: () -> Unit, onDismiss: () -> Unit) {
    val query = remember { mutableStateOf(initial) }
    val error = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val requests = remember { mutableStateOf<List<FriendEntry>?>(null) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(graph) { graph.loadContacts(requests) }
    val add: (MutableState<String>) -> Unit = { name -> scope.launch { saveProfileJob(graph, { onAdded() }, busy, error, name) } }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Add contact") },
        text = {
            Column {
                AddContactContent(query, error)
                TextButton(onClick = onScan) { Text("Scan a code") }
                if (!requests.value.isNullOrEmpty()) Text("Contact requests")
                requests.value.orEmpty().forEach { (username, display) ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(display ?: username, Modifier.weight(1f))
                        TextButton(onClick = { add(mutableStateOf(username)) }, enabled = !busy.value) { ButtonContent.AddBackButton(this) }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { add(query) }, enabled = !busy.value) { ButtonContent.AddButton(this) } },
        dismissButton = { TextButton(onClick = onDismiss) { ButtonContent.CancelButton(this) } },
    )
}
