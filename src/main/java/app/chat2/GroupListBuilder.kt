/*
 * Either builds the bot chat list or answers a join prompt, depending on timeMillis; indexed and
 * attachment hold different types in each mode.
 */
package app.chat2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.telegram.BotOpenedState
import app.telegram.ChatViewModel
import app.telegram.GroupCallManager

// timeMillis 0 fills the bot chat list; any other value handles a yes/no answer about joining.
class GroupListBuilder(
    val timeMillis: Int,
    val index: Long,
    val indexed: Any?,
    val attachment: Any?,
) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (this.timeMillis) {
            0 -> {
                val listScope = arg as LazyListScope
                val state = this.indexed as BotOpenedState
                // An empty chat shows only the placeholder, so no button rows are shown either.
                if (state.messages.isEmpty()) {
                    listScope.item(content = ChatPlaceholders.emptyMessages)
                } else {
                    val viewModel = this.attachment as ChatViewModel
                    // Every message row gets the same index and viewModel; button rows follow all
                    // the messages, in buttonRows order.
                    listScope.items(state.messages) { message -> MessageItem(message, index, viewModel) }
                    for (row in state.buttonRows) {
                        listScope.item { ButtonRow(row, viewModel) }
                    }
                }
            }
            else -> {
                // A yes starts joining with index as the argument; a no sets the attachment flag
                // to true instead.
                if (arg as Boolean) {
                    (this.indexed as GroupCallManager).beginJoin(this.index)
                } else {
                    (this.attachment as MutableState<Boolean>).value = true
                }
            }
        }
    }
}
