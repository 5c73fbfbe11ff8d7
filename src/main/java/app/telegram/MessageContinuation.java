/*
 * Suspended state for TelegramRepository.resolveReplyInfo, with slots for a MessageTranslation
 * reply and a TdApi.Message kept between suspensions.
 */
package app.telegram;

import chat.model.MessageTranslation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.drinkless.tdlib.TdApi;

public final class MessageContinuation extends ContinuationImpl {
    public MessageTranslation replyMessage;
    public TdApi.Message message;
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public MessageContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // resolveReplyInfo gets this object back and reads label and result, along with the two
        // message slots, to carry on.
        return this.repository.resolveReplyInfo(null, null, null, this);
    }
}
