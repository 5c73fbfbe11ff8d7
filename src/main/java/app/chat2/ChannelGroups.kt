package app.chat2

import app.telegram.TelegramGroupRow
import app.telegram.TelegramMessenger
import chat.model.SendResult
import java.io.File
import org.drinkless.tdlib.TdApi

/**
 * The composer's group target: where its sends go instead of a TDLib chat when one is given. The
 * TDLib chat screen gives none, so its composer sends through the hub ([app.telegram.TdClient2]).
 */
interface ChannelGroups {
    /** The messenger and the group the decompiled sends (sendMediaCoroutine, sendVoiceMessage) go through. */
    val groups: TelegramMessenger
    val settings: TelegramGroupRow
    suspend fun sendPhoto(file: File, width: Int, height: Int, threadId: Long?, replyToMessageId: Long?): SendResult
    suspend fun sendVideo(file: File, duration: Int, width: Int, height: Int, threadId: Long?, replyToMessageId: Long?): SendResult
    suspend fun sendDocument(file: File, mime: String, threadId: Long?, replyToMessageId: Long?): SendResult
    suspend fun sendVoice(file: File, duration: Int, threadId: Long?, replyToMessageId: Long?): SendResult
    suspend fun sendSticker(sticker: TdApi.Sticker, threadId: Long?, replyToMessageId: Long?): SendResult
    suspend fun sendPoll(question: String, options: List<String>, threadId: Long?): SendResult
    suspend fun loadStickers(): List<TdApi.Sticker>
}

/** The group target under the names the tray's and the photo picker's sends give it. */
typealias TelegramComposerGroupTarget = ChannelGroups

typealias ChatTarget = ChannelGroups
