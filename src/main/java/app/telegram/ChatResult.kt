package app.telegram

/** How [MessageEditor] resolved a message: [Ok] with the TDLib chat and message, or [FailReason]. */
sealed interface ChatResult
