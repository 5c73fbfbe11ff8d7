package app.telegram;

public final class EditMessageContinuation extends R4.c_2 {
    public long chatId;
    public Long messageId;
    public Long replyId;
    public TelegramTdClient session;
    public Object result;
    public int label;
    public String text;
    public final TelegramRepository owner;

    /** Creates a continuation for the suspending {@link TelegramRepository#sendText} function. */
    public EditMessageContinuation(TelegramRepository owner, R4.c_2 continuation) {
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
        // Re-enters sendText with this object as the last argument.
        return owner.sendText(0L, null, null, null, this);
    }
}
