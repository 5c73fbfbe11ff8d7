/*
 * When invoked and no load is flagged, reads the current list from channelIdsState. If that list
 * has a non-null first element, it builds a MergeNewItemsCoroutine from the list, the first
 * element's seq, the list state, the messenger, the group row and all four MutableStates. It then
 * hands that block to j5.B_2.s with the stored scope.
 */
package app.chat2;

import java.util.List;
import app.telegram.TelegramMessenger;
import app.telegram.TelegramGroupRow;
import chat.model.ChatMessage2;

public final class LoadChannelAction implements kotlin.jvm.functions.Function0 {
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState isLoading;
    public final androidx.compose.runtime.MutableState channelIdsState;
    public final androidx.compose.foundation.lazy.LazyListState listState;
    public final TelegramMessenger repository;
    public final TelegramGroupRow api;
    public final androidx.compose.runtime.MutableState emptyState;
    public final androidx.compose.runtime.MutableState pageState;

    public LoadChannelAction(kotlinx.coroutines.CoroutineScope coroutineScope, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.foundation.lazy.LazyListState lazyListState, TelegramMessenger telegramMessenger, TelegramGroupRow telegramGroupRow, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableState mutableState4) {
        this.scope = coroutineScope;
        this.isLoading = mutableState;
        this.channelIdsState = mutableState2;
        this.listState = lazyListState;
        this.repository = telegramMessenger;
        this.api = telegramGroupRow;
        this.emptyState = mutableState3;
        this.pageState = mutableState4;
    }

    @Override
    public final Object invoke() {
        androidx.compose.runtime.MutableState mutableState = this.isLoading;
        // isLoading must hold a non-null Boolean, because the cast and unboxing throw
        // NullPointerException on null. While it holds true the call does nothing. This method
        // never sets it itself but passes the same state on to MergeNewItemsCoroutine.
        if (!(Boolean) mutableState.getValue()) {
            androidx.compose.runtime.MutableState mutableState2 = this.channelIdsState;
            List list = (List) mutableState2.getValue();
            // A null list, or a null result from firstOrNull on it, ends the call without launching
            // anything.
            if (list != null) {
                ChatMessage2 firstOrNull = (ChatMessage2) kotlin.collections.CollectionsKt.firstOrNull(list);
                if (firstOrNull != null) {
                    // Only the first element's seq is passed. For a list [a, b] with a.seq equal
                    // to 42, the coroutine gets 42 along with the whole list and channelIdsState
                    // itself.
                    MergeNewItemsCoroutine coroutineBlock = new MergeNewItemsCoroutine(list, this.listState, mutableState, this.repository, this.api, firstOrNull.seq, this.emptyState, this.pageState, mutableState2, null);
                    j5.B_2.s(this.scope, null, coroutineBlock, 3);
                }
            }
        }
        return L4.A_2.a;
    }
}
