/*
 * Suspended state for TelegramRepository.canGetMessageThread, with chatId and client slots kept
 * across its suspensions.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class VoiceChatContinuation extends ContinuationImpl {
    public long chatId;
    public TelegramTdClient client;
    public Object result;
    public int label;
    public final TelegramRepository repository;

    public VoiceChatContinuation(TelegramRepository telegramRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = telegramRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // canGetMessageThread gets this same object back and reads label, result and the saved
        // slots to carry on.
        return this.repository.canGetMessageThread(0L, 0L, this);
    }
}
