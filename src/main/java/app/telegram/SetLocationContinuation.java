package app.telegram;

public final class SetLocationContinuation extends R4.c_2 {
    public double latitude;
    public TelegramTdClient session;
    public Object result;
    public long chatId;
    public double longitude;
    public int label;
    public final TelegramRepository owner;

    /** Creates a continuation for the suspending {@link TelegramRepository#sendLocation} function. */
    public SetLocationContinuation(TelegramRepository owner, R4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) {
        result = invokeResult;
        // OR with Integer.MIN_VALUE makes label negative but leaves its low 31 bits, so 1 becomes
        // -2147483647.
        label |= Integer.MIN_VALUE;
        // Re-enters sendLocation with this object as the last argument.
        return owner.sendLocation(0L, 0.0, 0.0, this);
    }
}
