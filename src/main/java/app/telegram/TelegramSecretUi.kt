/*
 * Immutable UI state of a secret conversation with one user. The one-argument constructor starts
 * in the Creating phase with every other field at its default.
 */
package app.telegram

data class TelegramSecretUi(
    val phase: ConnectionState,
    val userId: Long,
    val peerName: String? = null,
    val myIdentity: String? = null,
    val roomId: String? = null,
    val chatId: Long? = null,
    val messages: List<SecretMessage> = emptyList(),
    val status: String? = null,
    val pending: Boolean = false,
) {
    constructor(userId: Long) : this(ConnectionState.Creating, userId)
}
