package app.telegram;

public final class CloseContinuation extends R4.c_2 {
    public Object chatRef;
    public Object result;
    public int label;
    public final TelegramRepository owner;

    /** Creates a continuation for the suspending {@link TelegramRepository#loadChats} function. */
    public CloseContinuation(TelegramRepository owner, R4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) {
        result = invokeResult;
        // Only bit 31 changes; applying this to an already negative label leaves it unchanged, so
        // repeats are harmless.
        label |= Integer.MIN_VALUE;
        return owner.loadChats(this);
    }
}
