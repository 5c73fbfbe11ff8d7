/*
 * Suspended state for TelegramChannelGateway.sendMessage, keeping only the resume value and the
 * label.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TelegramChannelGateway gateway;

    public SearchContinuation(TelegramChannelGateway telegramChannelGateway, ContinuationImpl continuation) {
        super(continuation);
        this.gateway = telegramChannelGateway;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Here the continuation is the second argument of sendMessage, not the last.
        return this.gateway.sendMessage(0L, this, null);
    }
}
