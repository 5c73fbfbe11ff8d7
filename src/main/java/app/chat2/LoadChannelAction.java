package app.chat2;

import java.util.List;
import app.telegram.TelegramMessenger;
import app.telegram.TelegramGroupRow;
import chat.model.ChatMessage2;

/**
 * Starts a load for the current list unless one is already running, anchored on one element of
 * that list.
 */
public final class LoadChannelAction implements Y4.a_2 {
    public final j5.z_2 scope;
    public final v0.U_2 isLoading;
    public final v0.U_2 channelIdsState;
    public final d0.y_2 listState;
    public final TelegramMessenger repository;
    public final TelegramGroupRow api;
    public final v0.U_2 emptyState;
    public final v0.U_2 pageState;

    public LoadChannelAction(j5.z_2 coroutineScope, v0.U_2 mutableState, v0.U_2 mutableState2, d0.y_2 lazyListState, TelegramMessenger telegramMessenger, TelegramGroupRow telegramGroupRow, v0.U_2 mutableState3, v0.U_2 mutableState4) {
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
        v0.U_2 mutableState = this.isLoading;
        // Nothing starts while the loading flag is true, so repeated triggers do not stack up
        // coroutines.
        if (!(Boolean) mutableState.getValue()) {
            v0.U_2 mutableState2 = this.channelIdsState;
            List list = (List) mutableState2.getValue();
            // A null list, or a null result from M4.o_2.v on it, ends the call without launching
            // anything.
            if (list != null) {
                ChatMessage2 firstOrNull = (ChatMessage2) M4.o_2.v(list);
                if (firstOrNull != null) {
                    // The coroutine gets that element's seq and every state it updates, including
                    // the list state itself.
                    MergeNewItemsCoroutine coroutineBlock = new MergeNewItemsCoroutine(list, this.listState, mutableState, this.repository, this.api, firstOrNull.seq, this.emptyState, this.pageState, mutableState2, null);
                    j5.B_2.s(this.scope, null, coroutineBlock, 3);
                }
            }
        }
        return L4.A_2.a;
    }
}
