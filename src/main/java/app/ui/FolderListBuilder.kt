/*
 * Fills a LazyList in a fixed order: each folder's header item followed by one row per contact in
 * that folder, then an optional unfiled header, then rows for directEntries. Headers are keyed
 * "folder-" plus the folder id, and rows by "roomId/username". All rows share the same model, open
 * callback and filter, selection and sort states.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.contacts.ContactsModel
import chat.model.ContactEntry
import chat.model.ContactFolder2

class FolderListBuilder(
    val folders: List<Pair<ContactFolder2, List<ContactEntry>>>,
    val showUnfiled: Boolean,
    val directEntries: List<ContactEntry>,
    val selectedFolder: MutableState<String?>,
    val query: MutableState<String>,
    val contactsModel: ContactsModel,
    val onOpen: (ContactEntry) -> Unit,
    val filterState: MutableState<Any?>,
    val selection: MutableState<Any?>,
    val sortState: MutableState<Any?>,
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        folders.forEach { (folder, rowsInside) ->
            p1.item(key = "folder-" + folder.folderId) {
                FolderHeader(folder, selectedFolder, query)
            }
            rowsInside.forEach { entry ->
                p1.item(
                    key = "${entry.roomId}/${entry.username}",
                ) {
                    ContactListItemRow(
                        entry,
                        contactsModel,
                        onOpen,
                        filterState,
                        selection,
                        sortState
                    )
                }
            }
        }

        // The unfiled header is only emitted when showUnfiled is true; directEntries rows are
        // added regardless.
        if (showUnfiled) {
            p1.item(key = "folder-unfiled", content = itemRow)
        }
        directEntries.forEach { entry ->
            p1.item(
                key = "${entry.roomId}/${entry.username}",
            ) {
                ContactListItemRow(
                    entry,
                    contactsModel,
                    onOpen,
                    filterState,
                    selection,
                    sortState
                )
            }
        }
    }
}
