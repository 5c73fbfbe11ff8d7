/*
 * Decides whether a chat is a human conversation by querying TDLib through an ActionQueue and
 * storing the verdict in the chat's OptionalFlags. Private chats qualify only with a non-bot user,
 * basic groups always, and supergroups unless they are channels or topic views; cancellation
 * propagates, and other failures yield false.
 */
package app.telegram

import app.chat.DefaultValueProvider
import java.util.concurrent.CancellationException
import o5.c_2
import org.drinkless.tdlib.TdApi

internal class ChatTypeResolver(
    scope: c_2,
body: suspend (TdApi.Function<*>) -> TdApi.Object
) {
    val limiter = DefaultValueProvider(21)
    val client = ActionQueue(scope, body)
    /**
     * Keyed by chat id; callers create entries here and pass them to isHumanChat.
     */
    val chatCache = HashMap<Long, OptionalFlags>()

    suspend fun isHumanChat(chatId: Long, entry: OptionalFlags): Boolean {
        // A stored verdict returns at once; a null flag means undecided, so the chat is queried
        // again.
        entry.optionalFlag?.let { return it }
        val chat = try {
            client.body(TdApi.GetChat(chatId)) as? TdApi.Chat
        } catch (e: CancellationException) {
            throw e
        } catch (exception: Exception) {
            null
        } ?: return false
        val type = chat.type
        return when (type) {
            is TdApi.ChatTypePrivate -> {
                val user = try {
                    client.body(TdApi.GetUser(type.userId)) as? TdApi.User
                    } catch (exception: CancellationException) {
                        throw exception
                    } catch (exception: Exception) {
                        null
                    }
                // Left unset when the user could not be loaded
                val hasValue = user?.let { it.type !is TdApi.UserTypeBot }
                entry.optionalFlag = hasValue
                hasValue == true
            }
            is TdApi.ChatTypeBasicGroup -> {
                entry.optionalFlag = true
                true
            }
            is TdApi.ChatTypeSupergroup -> {
                val result = !type.isChannel && !chat.viewAsTopics
                entry.optionalFlag = result
                result
            }
            else -> {
                entry.optionalFlag = false
                false
            }
        }
    }
}
