/*
 * Maps TDLib errors and incoming messages to short reason codes.
 */
package app.telegram

import org.drinkless.tdlib.TdApi

object ErrorReasons {
    /**
     * Known edit-window messages give "edit_window"; any other error gives its code, as in
     * "td_400".
     */
    fun org.drinkless.tdlib.TdApi.Error.toFailureReason(): String =
        if (message in MessageEditor.ERROR_MESSAGES) "edit_window" else "td_${code}"

    fun messageRejectReason(userId: Long, message: org.drinkless.tdlib.TdApi.Message): String? =
        when {
            message.content !is TdApi.MessageText -> "not_text"
            // Null means accepted: the message is outgoing, or was sent by userId.
            message.isOutgoing || (
                message.senderId as? TdApi.MessageSenderUser
                )?.userId == userId -> null
            else -> "not_mine"
        }
}
