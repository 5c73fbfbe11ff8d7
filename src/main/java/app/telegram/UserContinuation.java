/*
 * Suspended state for TelegramChannelGateway.canPostInChannel, with no saved values beyond result
 * and label.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UserContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TelegramChannelGateway gateway;

    public UserContinuation(TelegramChannelGateway telegramChannelGateway, ContinuationImpl continuation) {
        super(continuation);
        this.gateway = telegramChannelGateway;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // canPostInChannel is re-entered with this object and resumes from the step saved in
        // label.
        return this.gateway.canPostInChannel(0L, this);
    }
}
