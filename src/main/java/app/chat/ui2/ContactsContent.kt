package app.chat.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.contacts.DwGraph
import app.telegram.TelegramRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A TDLib contact: the user's [id], which is also the id of the private chat with them, and [name]. */
data class TelegramContact(val id: Long, val name: String)

/**
 * The shell's "Contacts" tab: the TDLib account's contacts by name, loaded again whenever [tab]
 * changes. A tap hands the contact to [onGroupAction], which opens the chat with them.
 */
@Composable
fun ContactsContent(graph: DwGraph, tab: Int, onGroupAction: (TelegramContact) -> Unit) {
    val contacts = remember { mutableStateOf<List<TelegramContact>?>(null) }
    LaunchedEffect(tab) { contacts.value = loadContacts(graph.inbox) }
    val list = contacts.value
    when {
        list == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("No contacts yet") }
        else -> LazyColumn(Modifier.fillMaxSize()) {
            items(list, key = { it.id }) { contact -> TelegramRow(contact.name) { onGroupAction(contact) } }
        }
    }
}

/**
 * The account's contacts by name ([app.telegram.TelegramMessenger.loadContacts]); each entry's
 * room is "tg/<user id>". Empty while TDLib isn't running or when it fails.
 */
private suspend fun loadContacts(repo: TelegramRepository): List<TelegramContact> = withContext(Dispatchers.IO) {
    runCatching {
        repo.messenger.loadContacts().map { TelegramContact(it.roomId.substringAfter('/').toLong(), it.displayLabel) }
    }.getOrDefault(emptyList())
}
