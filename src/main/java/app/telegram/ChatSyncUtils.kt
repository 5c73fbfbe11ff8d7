/*
 * Walks the chats of a logged-in repository, pages through each channel or video chat's message
 * ids, and counts successes and failures for a progress callback and a summary string.
 * migrateChats loads up to MAX_CHATS_PER_RUN chat ids, asks each chat's type, and calls
 * loadChatIdPages for CHANNEL and VIDEO. That function requests pages of PAGE_LIMIT ids, each
 * starting from the lowest id seen so far, until a short or empty page arrives. Cancellation is
 * rethrown everywhere; any other exception counts as a failure.
 */
package app.telegram

import java.util.concurrent.CancellationException

object ChatSyncUtils {

    private const val PAGE_LIMIT = 100

    private const val MAX_PAGES_PER_CHAT = 1000

    private const val MAX_CHATS_PER_RUN = 500

    /**
     * Only the chat count sets the plural: Result(1, 0) gives "Done. 1 chat." and Result(3, 2)
     * gives "Done. 3 chats, 2 failed.".
     */
    fun formatResult(result: Result): String {
        val (chats, failed) = result
        val pluralS = if (chats == 1) "" else "s"
        if (failed == 0) return "Done. $chats chat$pluralS."
        return "Done. $chats chat$pluralS, $failed failed."
    }

    /**
     * Answers true when paging ends on an empty page, a short page or the page cap. It answers
     * false on a null answer, an exception, or a source that is not a TelegramRepository.
     */
    private suspend fun loadChatIdPages(
        source: CallResult,
        chatId: Long
    ): Boolean {
        return when(source) {
            is TelegramRepository -> {
                var fromMessageId = 0L
                var page = 0
                while (page < MAX_PAGES_PER_CHAT) {
                    val ids = try {
                        source.getChatMessageIds(chatId, fromMessageId, PAGE_LIMIT)
                    } catch (cancellation: CancellationException) {
                        throw cancellation
                    } catch (e: Exception) {
                        return false
                    }
                    if (ids == null) return false
                    if (ids.isEmpty()) return true
                    // Counts pages, so the loop stops after MAX_PAGES_PER_CHAT full pages.
                    page += 1
                    if (ids.size < PAGE_LIMIT) return true
                    // The smallest id of this full page becomes the starting id of the next
                    // request.
                    fromMessageId = ids.min()
                }
                true
            }
            else -> false
        }
    }

    suspend fun migrateChats(
        source: CallResult,
        onProgress: (Int, Int) -> Unit
    ): Result {
        return when(source) {
            is TelegramRepository -> {
                // Both checks throw IllegalStateException before any chat is touched: one when
                // there is no client, the other when the auth state is not ReadyInfo.
                val client = source.client ?: error("telegram_not_started")
                check(source.authState.value is ReadyInfo) { "telegram_not_logged_in" }

                val chatIds: List<Long> = source.loadChatIds(client, MAX_CHATS_PER_RUN)
                val total = chatIds.size
                var chats = 0
                var failed = 0
                chatIds.forEachIndexed { idx, chatId ->
                    // null: chat type is skipped and counted neither way
                    val ok: Boolean? = try {
                        when (source.getChatType(chatId)) {
                            FlowOperator.CHANNEL, FlowOperator.VIDEO -> loadChatIdPages(source, chatId)
                            FlowOperator.OTHER -> null
                        }
                    } catch (cancellation: CancellationException) {
                        throw cancellation
                    } catch (e: Exception) {
                        false
                    }
                    if (ok == true) {
                        chats += 1
                    } else if (ok == false) {
                        failed += 1
                    }
                    // Progress is reported once per chat, skipped ones included, so the first
                    // number always reaches total.
                    onProgress(idx + 1, total)
                }
                // The third field is true when loadChatIds returned at least MAX_CHATS_PER_RUN
                // ids, the limit it was given.
                Result(
                    chats,
                    failed,
                    total >= MAX_CHATS_PER_RUN,
                )
            }
            else -> throw ClassCastException()
        }

    }
}
