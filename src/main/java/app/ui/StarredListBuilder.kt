/*
 * Fills a LazyList with starred contacts in the same order as the folder list: folder headers with
 * their rows, an optional unfiled header, then direct rows. Every key is prefixed "st-". When
 * emptyCheck is empty, it also appends an empty-state item.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.contacts.ContactsModel
import app.media2.AppColors
import chat.model.ContactEntry
import chat.model.ContactFolder2

class StarredListBuilder(
    val folders: List<Pair<ContactFolder2, List<ContactEntry>>>,
    val showUnfiled: Boolean,
    val directEntries: List<ContactEntry>,
    val emptyCheck: List<Any?>,
    val selectedFolder: MutableState<String?>,
    val query: MutableState<String>,
    val contactsModel: ContactsModel,
    val onOpen: (ContactEntry) -> Unit,
    val colors: AppColors,
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        folders.forEach { (folder, rowsInside) ->
            p1.item(key = "st-folder-" + folder.folderId) {
                FolderHeader(folder, selectedFolder, query)
            }
            rowsInside.forEach { entry ->
                p1.item(
                    key = "st-${entry.roomId}/${entry.username}",
                ) {
                    StarredRow(entry, contactsModel, onOpen)
                }
            }
        }
        if (showUnfiled) {
            p1.item(
                key = "st-folder-unfiled",
                content = itemRowAlt
            )
        }
        directEntries.forEach { entry ->
            p1.item(
                key = "st-${entry.roomId}/${entry.username}",
            ) {
                StarredRow(entry, contactsModel, onOpen)
            }
        }
        // This tests emptyCheck alone, not the folders or entries, so the empty state can appear
        // below other items when emptyCheck is empty.
        if (emptyCheck.isEmpty()) {
            p1.item(key = "st-empty-directory") {
                ContactsEmptyState(colors)
            }
        }
    }
}
