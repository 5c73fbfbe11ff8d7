package app.telegram;

public final class FetchContinuation extends R4.c_2 {
    public Object result;
    public int count;
    public int label;
    public final GroupCallManager owner;

    /** Creates a continuation for the suspending {@link GroupCallManager#loadGroupCallSpeakers} function. */
    public FetchContinuation(GroupCallManager owner, R4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) {
        result = invokeResult;
        // OR with Integer.MIN_VALUE makes label negative but keeps its low 31 bits, so 1 becomes
        // -2147483647.
        label |= Integer.MIN_VALUE;
        // Re-enters loadGroupCallSpeakers with this object last.
        return owner.loadGroupCallSpeakers(0, this);
    }
}
