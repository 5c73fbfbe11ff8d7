/*
 * Suspended state for TelegramChannelGateway.toPost, with slots for a TdApi.Message and its
 * content kept between suspensions.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.drinkless.tdlib.TdApi;

public final class ForwardContinuation extends ContinuationImpl {
    public TdApi.Message message;
    public Object content;
    public Object result;
    public int label;
    public final TelegramChannelGateway gateway;

    public ForwardContinuation(TelegramChannelGateway telegramChannelGateway, ContinuationImpl continuation) {
        super(continuation);
        this.gateway = telegramChannelGateway;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // toPost receives this continuation back and reads label and result to continue from its
        // saved step.
        return this.gateway.toPost(null, this);
    }
}
