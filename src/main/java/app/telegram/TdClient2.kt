package app.telegram

import app.collections.getOrNullUnlessCancelled
import chat.model.Failure
import chat.model.SendResult
import java.io.File
import org.drinkless.tdlib.TdApi

/** The TDLib side's hub under the names the composer and its sends give it. */
typealias TdClient2 = TelegramRepository

typealias TelegramManager = TelegramRepository

/** The voice recorder under the name the composer's recording actions give it. */
typealias TelegramVoiceRecorder = VoiceRecorder

/** The chat [chatId] as TelegramMessenger's sends take it. */
private fun rowOf(chatId: Long) = TelegramGroupRow(chatId, "", true)

/**
 * Sends the content [messageSupplier] builds (a photo, a video or a voice note of the local file
 * [path]) into [telegramId], as a reply to [replyToMessageId] in the thread [messageThreadId].
 * Files over 2 GiB are refused before TDLib is asked.
 */
suspend fun TelegramRepository.sendFileMessage(
    telegramId: Long,
    path: String,
    replyToMessageId: Long?,
    messageThreadId: Long?,
    messageSupplier: Function0<*>,
): SendResult {
    if (File(path).length() > 2_147_483_648L) return Failure("file_too_large")
    val (topicId, replyTo) = MessagePreviews.buildReplyParams(replyToMessageId, messageThreadId)
    val content = messageSupplier() as TdApi.InputMessageContent
    // A send cut short by its composer's leaving (an edit bar in its place; its cancellation) is no failure: TDLib has it.
    val answer = runCatching {
        ClientRequestJob(this)(TdApi.SendMessage(telegramId, topicId, replyTo, TdApi.MessageSendOptions(), null, content))
    }.getOrNullUnlessCancelled()
    return messenger.toSendResult(answer)
}

suspend fun TelegramRepository.sendPhoto(chatId: Long, file: File, width: Int, height: Int, threadId: Long?, replyTo: Long?): SendResult =
    sendFileMessage(chatId, file.path, replyTo, threadId, PhotoMessageSupplier(file.path, width, height))

/** The supplier's fields are named off by one, so it takes the duration first, as sendMediaCoroutine passes it. */
suspend fun TelegramRepository.sendVideo(chatId: Long, file: File, duration: Int, width: Int, height: Int, threadId: Long?, replyTo: Long?): SendResult =
    sendFileMessage(chatId, file.path, replyTo, threadId, VideoMessageSupplier(file.path, duration, width, height))

suspend fun TelegramRepository.sendDocument(chatId: Long, file: File, mime: String, threadId: Long?, replyTo: Long?): SendResult =
    sendFileMessage(chatId, file.path, replyTo, threadId) {
        TdApi.InputMessageDocument(TdApi.InputDocument(TdApi.InputFileLocal(file.path), null, false), TdApi.FormattedText("", emptyArray()))
    }

suspend fun TelegramRepository.sendVoice(chatId: Long, file: File, duration: Int, threadId: Long?, replyTo: Long?): SendResult =
    sendFileMessage(chatId, file.path, replyTo, threadId, VoiceMessageSupplier(file.path, duration))

suspend fun TelegramRepository.sendSticker(chatId: Long, sticker: TdApi.Sticker, threadId: Long?, replyTo: Long?): SendResult =
    sendFileMessage(chatId, "", replyTo, threadId) {
        TdApi.InputMessageSticker(TdApi.InputFileId(sticker.sticker.id), null, sticker.width, sticker.height, sticker.emoji)
    }

/** A regular, anonymous, open poll; TDLib takes 2 to 10 options. */
suspend fun TelegramRepository.sendPoll(chatId: Long, question: String, options: List<String>, threadId: Long?): SendResult =
    sendFileMessage(chatId, "", null, threadId) {
        TdApi.InputMessagePoll(
            TdApi.FormattedText(question, emptyArray()),
            options.map { TdApi.FormattedText(it, emptyArray()) }.toTypedArray(),
            true, TdApi.PollTypeRegular(false), 0, 0, false,
        )
    }

suspend fun TelegramRepository.sendLocation(chatId: Long, latitude: Double, longitude: Double, replyTo: Long?): SendResult =
    messenger.sendLocation(rowOf(chatId), latitude, longitude, replyTo)

suspend fun TelegramRepository.sendContact(chatId: Long, userId: Long, replyTo: Long?): SendResult =
    messenger.sendContact(rowOf(chatId), userId, replyTo)

suspend fun TelegramRepository.sendText(chatId: Long, text: String, replyTo: Long?): SendResult =
    messenger.sendText(rowOf(chatId), text, replyTo)

/** The installed stickers, for the composer's sticker picker; none when TDLib can't say. */
suspend fun TelegramRepository.loadStickers(): List<TdApi.Sticker> =
    (ClientRequestJob(this)(TdApi.GetStickers(TdApi.StickerTypeRegular(), "", 100, 0L)) as? TdApi.Stickers)?.stickers?.toList().orEmpty()
