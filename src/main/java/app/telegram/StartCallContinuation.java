package app.telegram;

import org.drinkless.tdlib.TdApi;

public final class StartCallContinuation extends R4.c_2 {
    public long chatId;
    public TdApi.GroupCallJoinParameters joinParameters;
    public Object result;
    public int label;
    public final GroupCallManager owner;

    /** Creates a continuation for the suspending {@link GroupCallManager#joinOrCreateCall} function. */
    public StartCallContinuation(GroupCallManager owner, R4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) {
        result = invokeResult;
        // Sets only the sign bit, keeping the low bits of label.
        label |= Integer.MIN_VALUE;
        // Re-enters through the static joinOrCreateCall, passing owner first and this object last.
        return GroupCallManager.joinOrCreateCall(owner, null, 0L, null, this);
    }
}
