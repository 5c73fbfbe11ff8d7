package app.account

import app.contacts.AppGraph
import win.discussion.core.engine.ContactFolder

/** Creates a folder named [name], then runs [callback] whether or not that succeeded. */
internal suspend fun AppGraph.loadContactFolder(
    callback: () -> Unit,
    name: String,
) {
    // Any failure is discarded, so the callback still runs.
    runCatching<ContactFolder> {
        folderStore().createFolder(name)
    }
    callback()
}
