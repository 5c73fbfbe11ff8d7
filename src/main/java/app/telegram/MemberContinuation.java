/*
 * Suspended state for TelegramChannelGateway.leaveChat, with no saved values beyond result and
 * label.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MemberContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TelegramChannelGateway gateway;

    public MemberContinuation(TelegramChannelGateway telegramChannelGateway, ContinuationImpl continuation) {
        super(continuation);
        this.gateway = telegramChannelGateway;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // leaveChat is re-entered with this object and continues from the step in label.
        return this.gateway.leaveChat(0L, this);
    }
}
