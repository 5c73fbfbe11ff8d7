/*
 * Suspended state for SecretChatManager.loadRecentMessages, with a callId slot for a value kept
 * across its suspensions.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallJoinContinuation extends ContinuationImpl {
    public long callId;
    public Object result;
    public int label;
    public final SecretChatManager manager;

    public CallJoinContinuation(SecretChatManager secretChatManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = secretChatManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // loadRecentMessages is re-entered with this object so it finds its recorded label and
        // result.
        return this.manager.loadRecentMessages(0L, 0L, this);
    }
}
