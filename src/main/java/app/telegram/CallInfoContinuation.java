/*
 * Suspended state for TelegramRepository.downloadFileAndGetPath. Unlike most of its siblings, the
 * constructor accepts any Continuation rather than only a ContinuationImpl.
 */
package app.telegram;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallInfoContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public CallInfoContinuation(TelegramRepository telegramRepository, Continuation continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // downloadFileAndGetPath gets this object back and reads label and result to carry on.
        return this.repository.downloadFileAndGetPath(0, this);
    }
}
