package app.contacts

import chat.seal.SealedChatRepository

/**
 * Sends [text] to [roomId] through the discussion, as the session's uid, reporting the outcome to
 * [callback].
 */
internal suspend fun sendRoomMessage(
    repository: SealedChatRepository,
    roomId: String,
    text: String,
    session: SessionSnapshot,
    callback: SendCallback,
): Any? {
    // Throws ClassCastException if the repository's context is not the App.
    val discussion = (repository.context as App).discussion.get()
    return discussion.postMessage(
        roomId,
        text,
        "",
        session.uid,
        callback,
    )
}
