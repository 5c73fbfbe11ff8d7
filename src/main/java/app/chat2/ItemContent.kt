/*
 * Draws one row of the lazy message list. Each call takes the message at the lazy index, decides
 * whether the signed-in user sent it, and passes it to MessageListPane together with handler
 * objects. The handlers write to MutableState holders shared by every row, so a click in one row
 * changes screen-wide selection, expansion, results, error and loading state.
 */
package app.chat2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.chat.ui.ScanItemMatcher
import app.chat.ui2.GroupComposables
import app.coroutine.ScrollStateHolder
import app.handlers.ItemBinder
import app.keys.ComposeKeys
import app.telegram.TelegramGroupRow
import app.telegram.TelegramMessenger
import chat.model.ChatMessage2
import kotlinx.coroutines.CoroutineScope

// Content of one message row in the lazy message list.
class ItemContent(
    val items: List<ChatMessage2>,
    val messenger: TelegramMessenger,
    val group: TelegramGroupRow,
    val selectedState: MutableState<ChatMessage2?>,
    val scrollState: ScrollStateHolder,
    val expandedState: MutableState<ChatMessage2?>,
    val channelState: MutableState<ResultsChannel?>,
    val errorState: MutableState<String?>,
    val loadingState: MutableState<Boolean>,
    val scope: CoroutineScope
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * The index comes from the lazy list and must lie within items, or items[index] throws.
     */
    @Composable
    override fun invoke(item: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        val message = items[index]
        // The user id is read again on every composition rather than cached.
        val currentUserId = messenger.currentUserId.get()
        // Only a positive id counts as a signed-in user.
        val currentUserKey = (if (currentUserId <= 0L) null else currentUserId)?.let { ComposeKeys.uidKey(it, "uid") }
        GroupComposables.MessageListPane(
            messages = message,
            isFromMe = ScanItemMatcher.matches(message, currentUserKey),
            canSendMessages = group.canPost,
            photoFile = remember(messenger) { messenger::photoFile },
            onToggleSelection = remember(selectedState, message) { ItemClickHandler(message, selectedState, 0) },
            onOpenScan = remember(scrollState, message) { ItemBinder(scrollState, 3, message) },
            onToggleText = remember(expandedState, message) { ItemClickHandler(message, expandedState, 1) },
            onRowAction = remember(messenger, channelState, errorState, loadingState, scope, group, message) {
                // This handler is rebuilt when any of its seven keys changes, so a new message,
                // scope, group or state holder gives the row a fresh handler.
                ItemActionHandler(message, scope, channelState, errorState, loadingState, messenger, group)
            }
        )
    }
}
