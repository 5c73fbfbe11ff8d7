/*
 * Holds its inputs and, when invoked, launches a coroutine in the given scope that calls
 * findContact with the graph, chat id, link id, result state and callback.
 */
package app.account

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import win.discussion.nativeapp.AppGraph
import app.contacts.TelegramLink

class SwitchToSupertalkAction
/**
 * Switches to Supertalk for the current telegramLink; does nothing when there is no link.
 */
constructor(
        private val telegramLink: TelegramLink?, private val scope: CoroutineScope, private val appGraph: AppGraph, private val chatId: Long, private val result: MutableState<Any?>, private val onResult: (Any?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // When telegramLink is null, invoke returns without launching anything.
        if (telegramLink != null)
            scope.launch { @Suppress("UNCHECKED_CAST") findContact(appGraph, scope, chatId, telegramLink.id, result as MutableState<String?>, onResult) }
    }
}
