/*
 * Suspension state object for ChatScreens.fetchMessagesWithFlag: it stores the value it is resumed
 * with and carries flags, isLoading, chatInfo and loadingState alongside it.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import app.chat.ui.ChatScreens;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatFlagContinuation extends ContinuationImpl {
    public Object result;

    public int flags;

    public boolean isLoading;

    public androidx.compose.runtime.snapshots.SnapshotStateList chatInfo;

    public MutableState loadingState;

    public ChatFlagContinuation(
        Continuation continuation
    ) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // It sets the sign bit of flags, then re-enters fetchMessagesWithFlag with this
        // continuation and null for every other argument.
        this.flags |= Integer.MIN_VALUE;
        return ChatScreens.fetchMessagesWithFlag(null, false, null, null, null, null, this);
    }
}
