/*
 * Suspended state for TelegramMessenger.toChatMessage, with a TdApi.Message slot and a boxed chat
 * id that can be null.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.drinkless.tdlib.TdApi;

public final class MessageSendContinuation extends ContinuationImpl {
    public TdApi.Message tdMessage;
    public Long chatId;
    public Object result;
    public int label;
    public final TelegramMessenger messenger;

    public MessageSendContinuation(TelegramMessenger telegramMessenger, ContinuationImpl continuation) {
        super(continuation);
        this.messenger = telegramMessenger;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // toChatMessage receives this same object back and resumes at the step the flagged label
        // names.
        return this.messenger.toChatMessage(null, this);
    }
}
