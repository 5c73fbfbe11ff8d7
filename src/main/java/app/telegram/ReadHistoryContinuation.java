package app.telegram;

public final class ReadHistoryContinuation extends R4.c_2 {
    public Object chatRef;
    public Object result;
    public int label;
    public final TelegramRepository owner;

    /** Creates a continuation for the suspending {@link TelegramRepository#addContactFromLink} function. */
    public ReadHistoryContinuation(TelegramRepository owner, R4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) {
        result = invokeResult;
        // Only bit 31 changes; applying this to an already negative label leaves it unchanged.
        label |= Integer.MIN_VALUE;
        // Re-enters addContactFromLink with this object as the last argument.
        return owner.addContactFromLink(null, this);
    }
}
