package app.telegram

import org.drinkless.tdlib.TdApi

object ChatUtil {
    // Invite links: `t.me/+HASH` or `t.me/joinchat/HASH` (also on telegram.me, over
    // http or https), plus `tg://join?invite=HASH`.
    @JvmField
    val httpInviteLinkPattern =
        Regex("^https?://(?:t\\.me|telegram\\.me)/(?:\\+([A-Za-z0-9_-]+)|joinchat/([A-Za-z0-9_-]+))$")
    @JvmField
    val tgInviteLinkPattern =
        Regex("^tg://join\\?invite=([A-Za-z0-9_-]+)$")

    /** Normalize an invite string to a t.me link; null when it isn't a TG invite. */
    fun normalizeInviteLink(raw: String): String? {
        var value = raw.trim()
        // A bare t.me or telegram.me link gets a scheme added first, so the http pattern can match
        // it.
        if (value.startsWith("t.me/") || value.startsWith("telegram.me/")) {
            value = "https://$value"
        }
        val http = httpInviteLinkPattern.find(value)
        if (http != null) {
            val secret = http.groupValues[1]
            val legacy = http.groupValues[2]
            // The first captured group (the secret) wins; only when it is empty is the second
            // group used as the joinchat hash.
            return if (secret.isNotEmpty()) "https://t.me/+$secret" else "https://t.me/joinchat/$legacy"
        }
        val tg = tgInviteLinkPattern.find(value)
        if (tg != null) return "https://t.me/+${tg.groupValues[1]}"
        return null
    }

    /** The group behind a chat, or null when it's a channel, a DM, or anything else. */
    internal fun groupFromChat(chat: TdApi.Chat): TelegramGroupRow? {
        val type = chat.type
        // Supergroups flagged as channels are broadcast channels, so they are left out.
        val isGroup = type is TdApi.ChatTypeBasicGroup ||
            (type is TdApi.ChatTypeSupergroup && !type.isChannel)
        if (!isGroup) return null

        return TelegramGroupRow(
            chatId = chat.id,
            title = chat.title?.trim().orEmpty().ifEmpty { "Group" },
            canPost = chat.permissions?.canSendBasicMessages == true,
        )
    }
}
