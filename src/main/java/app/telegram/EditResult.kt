package app.telegram

/** What [MessageEditor.fetchMessageText] found: [ReadyResult] with the text to edit, or [Refused]. */
sealed interface EditResult
