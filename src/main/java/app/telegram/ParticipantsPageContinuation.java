/*
 * Suspended state for TelegramRepository.loadChatIds, with a client slot and two int slots, index
 * and pageIndex, kept across suspensions.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ParticipantsPageContinuation extends ContinuationImpl {
    public TelegramTdClient client;
    public int index;
    public int pageIndex;
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public ParticipantsPageContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // loadChatIds is re-entered with this continuation and reads its saved label and counters
        // to carry on.
        return this.repository.loadChatIds(null, 0, this);
    }
}
