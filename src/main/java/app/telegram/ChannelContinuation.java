/*
 * Suspended state for the static ChatRepository.loadChats, with a chatId slot kept between
 * suspensions.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChannelContinuation extends ContinuationImpl {
    public long chatId;
    public Object result;
    public int label;
    public final ChatRepository repository;

    public ChannelContinuation(ChatRepository chatRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = chatRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // The repository saved at construction is passed back, so loadChats resumes on that same
        // instance.
        return ChatRepository.loadChats(this.repository, 0L, this);
    }
}
