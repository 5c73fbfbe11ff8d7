/*
 * Suspended state for ChatSyncUtils.loadChatIdPages, with slots for a CallResult, a chatId and a
 * count kept across suspensions.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatSyncContinuation extends ContinuationImpl {
    public CallResult conversationParticipantStore;
    public long chatId;
    public int count;
    public Object result;
    public int label;
    public final ChatSyncUtils syncUtils;

    public ChatSyncContinuation(ChatSyncUtils chatSyncUtils, ContinuationImpl continuation) {
        super(continuation);
        this.syncUtils = chatSyncUtils;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // loadChatIdPages gets this same object back and reads its flagged label to carry on.
        return this.syncUtils.loadChatIdPages(null, 0L, this);
    }
}
