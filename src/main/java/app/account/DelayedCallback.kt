package app.account

import app.contacts.AppGraph
import chat.model.ContactFolder2

/** Deletes [folder], then runs [callback] whether or not the deletion succeeded. */
internal suspend fun AppGraph.delayedCallback(
    callback: () -> Unit,
    folder: ContactFolder2,
) {
    // Any failure is discarded, so the callback still runs.
    runCatching {
        folderStore().deleteFolder(folder.folderId)
    }
    callback()
}
