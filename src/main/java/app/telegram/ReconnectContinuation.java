package app.telegram;

public final class ReconnectContinuation extends R4.c_2 {
    public int attempt;
    public long chatId;
    public TelegramRepository owner;
    public TelegramTdClient session;
    public Object result;
    public int label;
    public long messageId;
    public final TelegramRepository owner2;

    /** Creates a continuation for the suspending {@link TelegramRepository#loadChatHistory} function. */
    public ReconnectContinuation(TelegramRepository owner, R4.c_2 continuation) {
        super(continuation);
        this.owner2 = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) {
        result = invokeResult;
        // Sets only the sign bit, keeping the low bits of label.
        label |= Integer.MIN_VALUE;
        // Resumes through owner2, set by the constructor; the separate mutable owner field is not
        // read here.
        return owner2.loadChatHistory(0L, 0, this);
    }
}
