package app.account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import app.contacts.AddContact
import app.contacts.DwGraph
import app.contacts.InboxCommand
import app.contacts.LoggedIn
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
    val error = remember { mutableStateOf<String?>(null) }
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
        text = {
            Column {
                OutlinedTextField(name.value, { name.value = it }, label = { Text("username, user id or room") }, singleLine = true)
                error.value?.let { Text(it) }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    // A user id opens that contact's DM ([findContact]).
                    val userId = name.value.trim().toLongOrNull()
                    scope.launch {
                        if (userId == null) command.value = newChatCommand(graph, name.value.trim())
                        else findContact(graph, scope, (graph.accountState.value as? LoggedIn)?.userId ?: -1L, userId, error) { onOpen(it as RoomRequest) }
                    }
                },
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
internal fun AddContactDialog(graph: DwGraph, initial: String, onAdded: () -> Unit, onScan: () -> Unit, onPhone: () -> Unit, onDismiss: () -> Unit) {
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
                app.chat2.AddContactContent(query, error)
                TextButton(onClick = onScan) { Text("Scan a code") }
                TextButton(onClick = onPhone) { Text("By phone number") }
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

/** "Add contact"'s "By phone number": [AddContactContent]'s form, saved on the TDLib side ([SaveContact]). */
@Composable
internal fun PhoneContactDialog(graph: DwGraph, onDone: () -> Unit) {
    val scope = rememberCoroutineScope()
    val flags = remember { List(4) { mutableStateOf(false) } }
    val texts = remember { List(4) { mutableStateOf(if (it == 0) "US" else "") } }
    val messages = remember { List(2) { mutableStateOf<String?>(null) } }
    // Back leaves the form only while no save or import runs, as its back arrow does, so a refusal still shows.
    Dialog(onDismissRequest = { if (!flags[1].value && !flags[2].value) onDone() }) {
        Surface {
            AddContactContent(
                flags[0], texts[0], onDone, flags[1], flags[2], messages[0], scope, onDone, messages[1],
                texts[1], texts[2], texts[3], remember { mutableIntStateOf(0) }, onAddContactClick = {}, flags[3], graph,
            ) { flags[3].value = it }
        }
    }
}
