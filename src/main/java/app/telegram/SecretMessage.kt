package app.telegram

import chat.model.MessageExtras
import chat.model.MessageMedia
import chat.model.ReplyPreview
import org.drinkless.tdlib.TdApi

/** A message of a secret chat as [SecretChatManager] loads it ("tgs<message id>" items). */
data class SecretMessage(
    val id: Long,
    val itemId: String,
    val senderUserId: Long?,
    val senderMachineName: String?,
    val senderName: String,
    val body: String?,
    val timestamp: Long,
    val mediaNote: MessageMedia?,
    val photoThumbnail: MessageExtras?,
    val replyTo: ReplyPreview?,
)

/** Sends [function] to TDLib and returns its answer, a TDLib error included. */
typealias SuspendClient = suspend (TdApi.Function<*>) -> TdApi.Object

/** Switches secret chats on: TdApi.Ok, or the TdApi.Error saying why not. */
typealias TdSearchReadiness = suspend () -> TdApi.Object
