package app.chat2

import chat.model.SendResultPending
import app.telegram.TdClient2
import app.telegram.sendFileMessage
import app.telegram.VoiceMessageSupplier
import java.io.File

/**
 * Sends a recorded voice message through the group target when there is one, otherwise (or when
 * the group target gives no result) through the Telegram manager, and reports the outcome.
 */
private suspend fun sendVoiceMessage(
    onStatus: (String?) -> Unit,
    voiceSender: ChannelGroups?,
    genericSender: TdClient2?,
    accountId: Long,
    audioFile: File,
    durationSeconds: Int,
    replyToMessageId: Long?,
    messageThreadId: Long?,
    onSent: () -> Unit
) {
    // The status is set before the suspending send, so it shows while the send runs.
    onStatus("Sending voice message…")

    val result = voiceSender?.let { sender ->
        val path = audioFile.absolutePath
        sender.groups.sendVoice(
            sender.settings, path, durationSeconds,
            replyToMessageId
        )
    } ?: run {
        // A missing manager fails with IllegalArgumentException only when this fallback branch is
        // reached.
        val telegram = requireNotNull(genericSender) { "TelegramComposer needs a TelegramManager or a group target" }
        val path = audioFile.absolutePath
        telegram.sendFileMessage(
            telegramId = accountId,
            path = path,
            replyToMessageId = replyToMessageId,
            messageThreadId = messageThreadId,
            messageSupplier = VoiceMessageSupplier(path, durationSeconds)
        )
    }

    onStatus(rejectionMessage(result))
    // onSent runs only for a pending result, and any other result leaves the caller's sent path
    // untouched.
    if (result is SendResultPending) onSent()
}
