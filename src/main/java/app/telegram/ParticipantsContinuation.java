/*
 * Suspended state for TelegramRepository.convertMessages. Its slots cover a client, a source, an
 * id array with an index and a total, a target collection, the current item, a ChatMessage2 and an
 * ArrayList of converted results, all kept across the method's suspensions.
 */
package app.telegram;

import chat.model.ChatMessage2;
import java.util.ArrayList;
import java.util.Collection;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ParticipantsContinuation extends ContinuationImpl {
    public TelegramTdClient client;
    public Object source;
    public Object[] ids;
    public Collection collection;
    public Object current;
    public ChatMessage2 decoratedOutgoingMessage;
    public ArrayList converted;
    public int index;
    public int total;
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public ParticipantsContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // convertMessages gets this object back, so a loop can pick up at the saved index.
        return this.repository.convertMessages(null, null, this);
    }
}
