/*
 * Suspended state for the static TelegramRepository.login, which takes the repository as its first
 * argument.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallHangupContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public CallHangupContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // The repository saved at construction is passed back in, so login resumes on the same
        // instance it began with.
        return TelegramRepository.login(this.repository, null, this);
    }
}
