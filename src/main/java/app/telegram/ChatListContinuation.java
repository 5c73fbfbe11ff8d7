/*
 * Suspended state for ChatSyncUtils.migrateChats. It has slots for a CallResult, a Function2, an
 * id list with its iterator, int counters named sleepMs, totalSlept and attempt, and a callId, all
 * kept across the method's suspensions.
 */
package app.telegram;

import java.util.Iterator;
import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class ChatListContinuation extends ContinuationImpl {
    public CallResult callResult;
    public Function2 call;
    public List ids;
    public Iterator it;
    public int sleepMs;
    public int totalSlept;
    public int attempt;
    public long callId;
    public Object result;
    public int label;
    public final ChatSyncUtils syncUtils;

    public ChatListContinuation(ChatSyncUtils chatSyncUtils, ContinuationImpl continuation) {
        super(continuation);
        this.syncUtils = chatSyncUtils;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // migrateChats gets this object back and reads label and result to continue.
        return this.syncUtils.migrateChats(null, null, this);
    }
}
