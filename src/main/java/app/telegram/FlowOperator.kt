package app.telegram

/**
 * How [ChatSyncUtils.migrateChats] treats a chat ([TelegramRepository.getChatType]): [CHANNEL] a
 * group's conversation and [VIDEO] a private chat with a person, whose history is imported;
 * [OTHER] (channels, bots, secret chats) is skipped.
 */
enum class FlowOperator { CHANNEL, VIDEO, OTHER }

/** [Result] read as (chats, failed), as [ChatSyncUtils.formatResult] takes it apart. */
operator fun Result.component1(): Int = chats

operator fun Result.component2(): Int = failed
