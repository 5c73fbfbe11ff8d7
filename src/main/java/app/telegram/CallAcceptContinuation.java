/*
 * Suspended state for TelegramMessenger.getUser, with a callId slot next to the resume value and
 * the label.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallAcceptContinuation extends ContinuationImpl {
    public long callId;
    public Object result;
    public int label;
    public final TelegramMessenger messenger;

    public CallAcceptContinuation(TelegramMessenger telegramMessenger, ContinuationImpl continuation) {
        super(continuation);
        this.messenger = telegramMessenger;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // getUser receives this same object back and reads label and result to pick up where it
        // suspended.
        return this.messenger.getUser(0L, this);
    }
}
