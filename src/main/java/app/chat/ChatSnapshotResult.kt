package app.chat

/** What [DiscussionClient.fetchChatSnapshot] gives: a [FreshSnapshot] or [NotModified]. */
sealed interface ChatSnapshotResult

typealias SnapshotFetchResult = ChatSnapshotResult

/** The server answered 304: the room is as it was at [etag]. */
data class NotModified(val etag: String?) : ChatSnapshotResult

typealias StaleSnapshot = NotModified
