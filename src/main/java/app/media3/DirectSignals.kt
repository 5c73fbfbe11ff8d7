package app.media3

import app.transfer.TransferProgress
import app.transfer.TransferStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * The peer-to-peer transfers' state: files waiting for a peer to join ([pending]) and each
 * transfer's row ([transfers], keyed by room and id), which the senders and receivers update.
 */
object DirectSignals {
    /** A file for [peer] in [room], not started yet. */
    data class PendingTransfer(val room: String, val peer: String)

    val pending = MutableStateFlow<List<PendingTransfer>>(emptyList())

    val transfers = MutableStateFlow<Map<String, TransferProgress>>(emptyMap())

    /** The room whose signal socket is open. */
    @Volatile
    var activeRoom: String? = null

    @JvmStatic
    fun sendProgress(room: String, id: String, name: String?, size: Long, outgoing: Boolean, written: Long) =
        put(room, id, TransferProgress(name.orEmpty(), size, written, TransferStatus.ACTIVE))

    @JvmStatic
    fun sendComplete(room: String, id: String, size: Long, name: String?, outgoing: Boolean) =
        put(room, id, TransferProgress(name.orEmpty(), size, size, TransferStatus.DONE))

    @JvmStatic
    fun sendFailure(room: String, id: String, size: Long, name: String?, outgoing: Boolean) =
        put(room, id, TransferProgress(name.orEmpty(), size, transfers.value["$room/$id"]?.transferred ?: 0L, TransferStatus.FAILED))

    private fun put(room: String, id: String, progress: TransferProgress) =
        transfers.update { it + ("$room/$id" to progress) }
}
