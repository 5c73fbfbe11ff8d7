/*
 * Suspended state for TelegramRepository.ensureMessageChat, with no saved values beyond result and
 * label.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public ReadContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // ensureMessageChat is re-entered with this continuation so its flagged label picks the
        // step.
        return this.repository.ensureMessageChat(null, this);
    }
}
