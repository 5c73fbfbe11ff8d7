/*
 * Suspended state for TelegramRepository.fetchSelf. It keeps no extra values, only the resume
 * value and the label.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallDestroyContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public CallDestroyContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Resuming re-enters fetchSelf with this continuation, so its flagged label chooses the
        // step to continue.
        return this.repository.fetchSelf(this);
    }
}
