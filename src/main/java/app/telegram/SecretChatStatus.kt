package app.telegram

/** The secret chat screen's names for the phases of [TelegramSecretUi.phase]. */
object SecretChatStatus {
    val STARTING = ConnectionState.Creating
    val ACTIVE = ConnectionState.Ready
    val FAILED = ConnectionState.Failed
}

/** The status line of the secret chat screen: a failure, or the note while the peer has not accepted. */
val TelegramSecretUi.error: String? get() = status

/** True while [error] is only the waiting note, shown as information rather than as an error. */
val TelegramSecretUi.isInfo: Boolean get() = pending
