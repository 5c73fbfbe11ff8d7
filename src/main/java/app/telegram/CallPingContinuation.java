/*
 * Suspended state for TelegramRepository.logOutAndClose, with a TelegramTdClient slot kept across
 * its suspensions.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallPingContinuation extends ContinuationImpl {
    public TelegramTdClient client;
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public CallPingContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // logOutAndClose receives this object back and reads label, result and client from it to
        // continue.
        return this.repository.logOutAndClose(this);
    }
}
