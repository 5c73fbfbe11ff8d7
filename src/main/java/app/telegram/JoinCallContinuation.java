package app.telegram;

public final class JoinCallContinuation extends R4.c_2 {
    public long callId;
    public TelegramTdClient session;
    public Object result;
    public int label;
    public final TelegramRepository owner;

    /** Creates a continuation for the suspending {@link TelegramRepository#getThreadMessages} function. */
    public JoinCallContinuation(TelegramRepository owner, R4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) {
        result = invokeResult;
        // Sets only the sign bit; label 3 becomes -2147483645, and label & Integer.MAX_VALUE still
        // gives 3.
        label |= Integer.MIN_VALUE;
        // Re-enters getThreadMessages with this object last.
        return owner.getThreadMessages(0L, 0L, this);
    }
}
