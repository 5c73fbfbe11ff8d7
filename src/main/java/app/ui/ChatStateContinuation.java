/*
 * Suspension state object for ChatScreens.fetchMessages: it keeps the value it is resumed with and
 * carries flags, loadingState, errorState and chatInfo beside it.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import app.chat.ui.ChatScreens;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatStateContinuation extends ContinuationImpl {
    public Object result;

    public int flags;

    public MutableState loadingState;

    public MutableState errorState;

    public androidx.compose.runtime.snapshots.SnapshotStateList chatInfo;

    public ChatStateContinuation(
        Continuation continuation
    ) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // It sets the sign bit of flags, then re-enters fetchMessages with this continuation and
        // null for the other five arguments.
        this.flags |= Integer.MIN_VALUE;
        return ChatScreens.fetchMessages(null, null, null, null, null, this);
    }
}
