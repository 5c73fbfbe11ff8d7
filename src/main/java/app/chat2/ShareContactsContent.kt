/*
 * Renders a contact picker: the caller's contacts state holds null while loading, an empty list
 * when there are none, or the list to show. ShareContactDialog owns that state and the search
 * query, fills the contacts once through the TDLib messenger, and wraps ShareContactsContent in an
 * alert dialog. A picked contact's room id has its "tg/" prefix stripped and is parsed into the
 * Long passed to onShare. ContactsPreviewList is a shorter variant that shows up to twelve
 * contacts as buttons and hides its picker after a tap.
 */
package app.chat2

import app.account.ButtonContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.telegram.TdClient2
import chat.model.ContactEntry
import f6.AppTheme
import app.chat.ui2.ListScrollIndicator

/**
 * Both states belong to the caller. Typing in the search field writes straight back into query, so
 * the filter below runs again on each recomposition.
 */
@Composable
internal fun ShareContactsContent(
    contacts: MutableState<List<ContactEntry>?>,
    onContactSelected: (ContactEntry) -> Unit,
    query: MutableState<String>,
) {
    val colors = AppTheme.colors
    Column {
        val loaded = contacts.value
        when {
            // `loaded == null` means the contact list is still loading.
            loaded == null -> Text(
                text = "Loading…",
                fontSize = 13.sp,
            )

            loaded.isEmpty() -> Text(
                text = "No Telegram contacts to share.",
                fontSize = 13.sp,
            )

            else -> {
                TextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    placeholder = { Text("Search contacts…") },
                )
                // Case-insensitive match on the label or the username.
                val q = query.value.trim().lowercase()
                val base = loaded
                // A blank query keeps the whole list. Otherwise, for example, " Ann " becomes
                // "ann" and matches a label "Joanne" or a username "annie".
                val filtered = if (q.isEmpty()) base else base.filter {
                    val name = it.displayLabel.lowercase()
                    val user = it.username.lowercase()
                    name.contains(q) || user.contains(q)
                }
                // This branch is reached only when contacts did load but none match the query, so
                // its message differs from the empty-list one above.
                if (filtered.isEmpty()) {
                    Text(
                        text = "No contacts match.",
                        modifier = Modifier.padding(top = 8.dp),
                        fontSize = 13.sp,
                    )
                } else {
                    // One remembered state is shared by the list, the indicator and the counter,
                    // so all three read the same scroll position.
                    val listState = rememberLazyListState()
                    Box(
                        modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp),
                    ) {
                        LazyColumn(
                            modifier = Modifier.fillMaxWidth(),
                            state = listState,
                        ) {
                            items(filtered) { contact ->
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { onContactSelected(contact) }
                                        .padding(vertical = 8.dp),
                                ) {
                                    Text(text = contact.displayLabel)
                                    Text(
                                        text = contact.username,
                                        color = colors.textMuted,
                                        fontSize = 11.sp,
                                    )
                                }
                            }
                        }
                        // Gets the same listState as the LazyColumn above.
                        ListScrollIndicator(listState)
                    }
                    // Position counter, only shown when the list actually scrolls.
                    if (listState.canScrollForward || listState.canScrollBackward) {
                        // The counter uses the last visible index, 0-based, plus one over the
                        // total item count, which equals the filtered size. With items 0 to 9 on
                        // screen out of 40, it reads "10 of 40".
                        val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                        // The visible-items list is empty before the first layout pass, so no
                        // counter is drawn in that frame.
                        if (lastVisible != null) {
                            Text(
                                text = "${lastVisible + 1} of ${listState.layoutInfo.totalItemsCount}",
                                color = colors.textMuted,
                                fontSize = 11.sp,
                                modifier = Modifier.align(Alignment.End).padding(top = 4.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Uses the same null, empty and loaded cases as ShareContactsContent, with no search field and no
 * scroll counter.
 */
@Composable
internal fun ContactsPreviewList(
    contacts: MutableState<List<ContactEntry>?>,
    onContactSelected: (ContactEntry) -> Unit,
    pickerVisible: MutableState<Boolean>,
) {
    Column {
        val loaded = contacts.value
        when {
            loaded == null -> Text(
                text = "Loading…",
                fontSize = 13.sp,
            )

            loaded.isEmpty() -> Text(
                text = "No contacts yet.",
                fontSize = 13.sp,
            )

            else -> Column {
                // At most the first 12 contacts are listed here.
                for (contact in loaded.take(12)) {
                    // The callback runs first, then pickerVisible is set to false, so the picker
                    // closes after every selection.
                    TextButton(
                        onClick = {
                            onContactSelected(contact)
                            pickerVisible.value = false
                        },
                    ) {
                        Text(text = contact.displayLabel)
                    }
                }
            }
        }
    }
}

/**
 * The composer's contact sharing: the TDLib contacts of [conduit] in [ShareContactsContent]; a
 * picked one goes to [onShare] as its user id (its room is "tg/<user id>").
 */
@Composable
internal fun ShareContactDialog(conduit: TdClient2, onShare: (Long) -> Unit, onDismiss: () -> Unit) {
    // Starting at null makes ShareContactsContent show "Loading…" until loadContacts returns.
    val contacts = remember { mutableStateOf<List<ContactEntry>?>(null) }
    val query = remember { mutableStateOf("") }
    // The Unit key means the load runs once each time the dialog enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { contacts.value = conduit.messenger.loadContacts() }
    // Picking a contact does not close the dialog here; only onShare is called. The Cancel button
    // and an outside dismiss both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Share a contact") },
        text = {
            ShareContactsContent(contacts, { contact ->
                contact.roomId.removePrefix("tg/").toLongOrNull()?.let(onShare)
            }, query)
        },
        confirmButton = { TextButton(onClick = onDismiss) { ButtonContent.CancelButton(this) } },
    )
}
