/*
 * Suspended state for TelegramSearch.send, keeping only the resume value and the label.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallLeaveContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TelegramSearch search;

    public CallLeaveContinuation(TelegramSearch telegramSearch, ContinuationImpl continuation) {
        super(continuation);
        this.search = telegramSearch;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // On resume, send receives this continuation back and continues from the step saved in
        // label.
        return this.search.send(null, this);
    }
}
