package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.contacts.ContactsModel
import chat.model.ContactEntry
import chat.model.ContactFolder2

/** A folder's header in FolderListBuilder's list: tapping it selects the folder, tapping again clears it. */
@Composable
fun FolderHeader(folder: ContactFolder2, selectedFolder: MutableState<String?>, query: MutableState<String>) {
    val key = folder.folderId.toString()
    val selected = selectedFolder.value == key
    ContactRow(folder, collapsed = !selected, onClick = { selectedFolder.value = if (selected) null else key }, onLongClick = {})
}

/** A contact row with its Move and Leave actions ([ChatSelectionItem]); the states hold the open row and the two targets. */
@Composable
fun ContactListItemRow(
    entry: ContactEntry,
    model: ContactsModel,
    onOpen: (ContactEntry) -> Unit,
    openedKey: MutableState<Any?>,
    moveTarget: MutableState<Any?>,
    leaveTarget: MutableState<Any?>,
) {
    ChatSelectionItem(entry, 0, openedKey.value as String?, { openedKey.value = it }, onOpen, { moveTarget.value = it }, { leaveTarget.value = it })
}

/** A starred contact's row ([ChatRow]); it opens the chat and has no Move action. */
@Composable
fun StarredRow(entry: ContactEntry, model: ContactsModel, onOpen: (ContactEntry) -> Unit) {
    ChatRow(entry, 0, onOpen = { onOpen(entry) }, onMove = {})
}
