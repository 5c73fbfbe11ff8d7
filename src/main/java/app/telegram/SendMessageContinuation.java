package app.telegram;

public final class SendMessageContinuation extends R4.c_2 {
    public long chatId;
    public Long threadId;
    public Long replyId;
    public Object result;
    public int label;
    public final TelegramRepository owner;

    /** Creates a continuation for the suspending {@link TelegramRepository#sendContact} function. */
    public SendMessageContinuation(TelegramRepository owner, R4.c_2 continuation) {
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
        // Re-enters sendContact with this object last and returns its result unchanged.
        return owner.sendContact(0L, 0L, null, null, this);
    }
}
