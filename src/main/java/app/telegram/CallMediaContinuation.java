/*
 * Suspended state for TelegramRepository.getChatMessageIds, with no saved values beyond result and
 * label.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallMediaContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public CallMediaContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // getChatMessageIds gets this same object back, so it reads its flagged label instead of
        // starting over.
        return this.repository.getChatMessageIds(0L, 0L, 0, this);
    }
}
