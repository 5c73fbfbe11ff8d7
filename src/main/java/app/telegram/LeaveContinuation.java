/*
 * Suspended state for TelegramChannelGateway.fetchUser, with a userId slot kept across its
 * suspensions.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LeaveContinuation extends ContinuationImpl {
    public long userId;
    public Object result;
    public int label;
    public final TelegramChannelGateway gateway;

    public LeaveContinuation(TelegramChannelGateway telegramChannelGateway, ContinuationImpl continuation) {
        super(continuation);
        this.gateway = telegramChannelGateway;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // fetchUser gets this same object back and reads label and result to resume.
        return this.gateway.fetchUser(0L, this);
    }
}
