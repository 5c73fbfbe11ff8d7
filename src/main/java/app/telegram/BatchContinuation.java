/*
 * Keeps the suspended state of TelegramChannelGateway.fetchChatMessages between resumptions. The
 * array, collection, index and count fields are slots for that method; this class writes only
 * result and label.
 */
package app.telegram;

import java.util.Collection;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BatchContinuation extends ContinuationImpl {
    public Object[] groups;
    public Collection collection;
    public Collection results;
    public int index;
    public int count;
    public Object result;
    public int label;
    public final TelegramChannelGateway gateway;

    public BatchContinuation(TelegramChannelGateway telegramChannelGateway, ContinuationImpl continuation) {
        super(continuation);
        this.gateway = telegramChannelGateway;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // With label 1, the OR above gives 0x80000001 and the low bits still name step 1, which
        // fetchChatMessages reads when it gets this object back.
        return this.gateway.fetchChatMessages(0L, this);
    }
}
