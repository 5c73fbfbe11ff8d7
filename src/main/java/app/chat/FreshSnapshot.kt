package app.chat

import win.discussion.core.engine.ChatSnapshot

data class FreshSnapshot(val snapshot: ChatSnapshot, val etag: String?) : SnapshotFetchResult {
    /**
     * Prints as Fresh(...), not the data class default; etag may be null.
     */
    override fun toString(): String = "Fresh(snapshot=$snapshot, etag=$etag)"
}
