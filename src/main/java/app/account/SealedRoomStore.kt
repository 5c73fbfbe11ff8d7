package app.account

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.contacts.DwGraph
import app.contacts.loadRoomMessages
import app.contacts.roomKeys
import app.history.HistoryRow
import chat.seal.SealedChatRepository
import win.discussion.core.engine.ChatMessage
import app.data.RoomStore
import chat.model.ConversationSnapshot
import chat.model.Failure
import chat.model.SendResult

/**
 * The own server's rooms as the room screen reads them, sealed end to end through the hub's
 * [DwGraph.feed]: the snapshot ([chat.seal.SealedChatRepository.syncRoom]), earlier pages through
 * the local history ([loadRoomMessages]), and sends ([sendSecureMessage]).
 */
class SealedRoomStore(private val graph: DwGraph) : RoomStore {
    /** The outcome of the last send, and what went wrong with it. */
    val lastResult: MutableState<SendResult?> = mutableStateOf(null)
    val lastError: MutableState<String?> = mutableStateOf(null)
    /** The room the last send went to: one that ends after its room was left tells that room alone. */
    val errorRoom: MutableState<String?> = mutableStateOf(null)

    override suspend fun load(roomId: String): ConversationSnapshot = graph.feed.syncRoom(roomId)

    override suspend fun loadRecent(roomId: String, limit: Int): ConversationSnapshot =
        load(roomId).let { ConversationSnapshot(it.messages.takeLast(limit), it.presentNames) }

    /** The page before [beforeSeq]: from the local history when it holds it, else fetched and kept there; opened. */
    override suspend fun loadBefore(roomId: String, beforeSeq: Long?, limit: Int): ConversationSnapshot {
        @Suppress("UNCHECKED_CAST")
        val rows = loadRoomMessages(graph.feed, roomId, beforeSeq, limit) as List<HistoryRow>
        val session = graph.currentUser().session
        val keys = graph.keys.roomKeys(roomId)
        return ConversationSnapshot(rows.map { r ->
            val m = ChatMessage(r.seq, r.clientId, r.uid, r.username, r.name, r.text, r.ts, r.color)
            graph.feed.decryptMessage(m, session, keys) ?: SealedChatRepository.plainMessage(m)
        }, emptyList())
    }

    override suspend fun send(roomId: String, text: String, clientId: String) {
        // One that ends once its account has signed out is told nowhere: the next account may have the same room open.
        val user = graph.signedInSession
        val error = mutableStateOf<String?>(null)
        sendSecureMessage(graph, RoomRequest(null, roomId, roomId.startsWith("d/")), text, lastResult, error)
        if (graph.signedInSession == user) { lastError.value = error.value; errorRoom.value = roomId }
    }
}

/** The room a send goes to, as [sendSecureMessage] reads it. */
typealias Session = RoomRequest

/** The id of the room a message is sent in. */
val RoomRequest.sender: String get() = roomId

/** The room's id, under which its cleared time is kept ([ClearedRoomSaver]). */
val RoomRequest.name: String get() = roomId

/** Posts [text] to [session]'s room as it is, unsealed; null when the server takes no plain posts. */
suspend fun sendMessage(graph: DwGraph, session: Session, text: String, clientId: String): SendResult? =
    runCatching { graph.discussion.postMessage(session.roomId, text, "", null, null) }
        .map { SendResult.Sent(null) }.getOrNull()

/** Shows a send's [result]: kept in [resultState]; a refusal's reason in [errorState], none for a sent [text]. */
fun applySendResult(resultState: MutableState<SendResult?>, errorState: MutableState<String?>, result: SendResult, text: String) {
    resultState.value = result
    errorState.value = (result as? Failure)?.reason
}

/** Hands a send's [result] to [resultState]; a failure puts [text] back in [textState] to send again. */
fun applyContactResult(textState: MutableState<String?>, resultState: MutableState<SendResult?>, result: SendResult, text: String) {
    resultState.value = result
    if (result is Failure) textState.value = text
}
