package app.telegram

import org.drinkless.tdlib.TdApi

/**
 * Fetches a user and pairs it with its id. Returns null when the result isn't a
 * [TdApi.User] or the fetch throws.
 */
internal class UserFetcher(
    private val api: TelegramRepository,
    private val userId: Long,
) {
    suspend fun fetch(): Pair<Long, TdApi.User>? {
        // Any exception, including cancellation, or a non-User result yields null.
        val result = runCatching { api.getUser(userId) }.getOrNull() as? TdApi.User
        return result?.let { Pair(userId, it) }
    }

    suspend operator fun invoke(): User? = fetch()
}

/** A user with its id, as [loadPrivateChatUsers] collects them. */
typealias User = Pair<Long, TdApi.User>

/** [UserFetcher] under the name [loadPrivateChatUsers] gives it. */
internal typealias ChatMessageFetcher = UserFetcher
