package app.chat

import win.discussion.core.engine.ChatSnapshot

data class FreshSnapshot(val snapshot: ChatSnapshot, val etag: String?) : SnapshotFetchResult {
    /** The snapshot, as the sealed repository reads it. */
    val v: ChatSnapshot get() = snapshot

    /**
     * Prints as Fresh(...), not the data class default; etag may be null.
     */
    override fun toString(): String = "Fresh(snapshot=$snapshot, etag=$etag)"
}
