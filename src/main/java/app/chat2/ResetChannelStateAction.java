/*
 * When invoked, stores a fixed ChatMessage2 in channelState and clears errorState and loadingState
 * to null. It then builds a block with LoadContactsCoroutineKt.loadContactsCoroutine from the
 * messenger, the group row, the message and errorState, and hands that block to j5.B_2.s with the
 * stored scope.
 */
package app.chat2;

import app.telegram.TelegramMessenger;
import app.telegram.TelegramGroupRow;
import chat.model.ChatMessage2;

public final class ResetChannelStateAction implements kotlin.jvm.functions.Function0 {
    public final ChatMessage2 value;
    public final TelegramGroupRow account;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState channelState;
    public final androidx.compose.runtime.MutableState errorState;
    public final androidx.compose.runtime.MutableState loadingState;
    public final TelegramMessenger repository;

    /**
     * Parameter order differs from field order. The three MutableStates arrive third to fifth as
     * channelState, errorState and loadingState, and the TelegramGroupRow comes last.
     */
    public ResetChannelStateAction(ChatMessage2 chatMessage2, kotlinx.coroutines.CoroutineScope coroutineScope, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, TelegramMessenger telegramMessenger, TelegramGroupRow telegramGroupRow) {
        this.value = chatMessage2;
        this.scope = coroutineScope;
        this.channelState = mutableState;
        this.errorState = mutableState2;
        this.loadingState = mutableState3;
        this.repository = telegramMessenger;
        this.account = telegramGroupRow;
    }

    @Override
    public final Object invoke() {
        ChatMessage2 expected = this.value;
        this.channelState.setValue(expected);
        androidx.compose.runtime.MutableState mutableState = this.errorState;
        // Both states are cleared before the block is built, so any value the block later writes
        // to errorState is not overwritten here. loadingState is not passed to the block.
        mutableState.setValue(null);
        this.loadingState.setValue(null);
        TelegramGroupRow row = this.account;
        kotlin.jvm.functions.Function2 coroutineBlock = LoadContactsCoroutineKt.loadContactsCoroutine(this.repository, row, expected, mutableState);
        j5.B_2.s(this.scope, null, coroutineBlock, 3);
        return L4.A_2.a;
    }
}
