/*
 * A coroutine block that restarts chat loading from a given offset. It bumps the repository's
 * generation counter, records the offsets in a PendingForward and shows the loading state. It then
 * hands a LoadChatsJob tagged with that generation to j5.B_2.s, together with the repository's
 * scope. invoke builds a fresh copy through g and runs l on it, so each call works on its own
 * instance.
 */
package app.chat2;

import app.telegram.ChatRepository;
import app.telegram.LoadingState;
import app.telegram.LoadChatsJob;
import app.telegram.PendingForward;

public final class CacheWriteJob extends R4.i implements kotlin.jvm.functions.Function2 {
    public final ChatRepository $cache;
    public final long $offsetChatId;
    public final long $offsetMessageId;

    public CacheWriteJob(ChatRepository chatRepository, long offsetChatId, long offsetMessageId, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$cache = chatRepository;
        this.$offsetChatId = offsetChatId;
        this.$offsetMessageId = offsetMessageId;
    }

    @Override
    public final kotlin.coroutines.Continuation g(kotlin.coroutines.Continuation continuation, Object obj) {
        return new CacheWriteJob(this.$cache, this.$offsetChatId, this.$offsetMessageId, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((CacheWriteJob) g((kotlin.coroutines.Continuation) continuation, (kotlinx.coroutines.CoroutineScope) coroutineScope)).l(L4.A_2.a);
    }

    @Override
    public final Object l(Object result) {
        L4.a_2.e(result);
        ChatRepository chatRepository = this.$cache;
        long offsetChatId = this.$offsetChatId;
        long offsetMessageId = this.$offsetMessageId;
        int generation = 0;
        // The increment and the sink write happen under the repository's lock, so the
        // PendingForward and the job get the same generation number. For example, if generation is
        // 4 it becomes 5, and both receive 5.
        synchronized (chatRepository) {
            int nextGeneration = chatRepository.generation + 1;
            chatRepository.generation = nextGeneration;
            chatRepository.sink = new PendingForward(offsetChatId, offsetMessageId, nextGeneration);
            generation = nextGeneration;
        }
        // This runs after the lock is released. generation is already fixed, so a later increment
        // cannot change what this job receives.
        chatRepository.uiState.setValue(LoadingState.INSTANCE);
        j5.B_2.s(chatRepository.scope, null, new LoadChatsJob(generation, chatRepository, offsetChatId), 3);
        return L4.A_2.a;
    }
}
