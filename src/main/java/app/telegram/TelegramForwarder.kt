package app.telegram

/** The forward dialog's forwarder ([TelegramRepository.forwarder]) under the name the dialog gives it. */
typealias TelegramForwarder = ChatRepository

/** A 1:1 call's state as the call bar reads it ([TelegramRepository.callStatus]). */
typealias CallStatus = CallUiState
