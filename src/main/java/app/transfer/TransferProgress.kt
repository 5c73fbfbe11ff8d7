package app.transfer

/** One peer-to-peer transfer as its row shows it: [transferred] of [total] bytes of [name]. */
data class TransferProgress(val name: String, val total: Long, val transferred: Long, val status: TransferStatus)
