/*
 * Suspended state for the static TelegramSearch.loadChatIds, which takes the search instance as
 * its first argument.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallMuteContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TelegramSearch search;

    public CallMuteContinuation(TelegramSearch telegramSearch, ContinuationImpl continuation) {
        super(continuation);
        this.search = telegramSearch;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // The search saved at construction is handed back, so loadChatIds resumes on that
        // instance.
        return TelegramSearch.loadChatIds(this.search, null, this);
    }
}
