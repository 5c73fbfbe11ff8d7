package app.telegram;

public final class ForwardMessagesContinuation extends R4.c_2 {
    public long fromChatId;
    public Long messageIds;
    public Long toChatId;
    public kotlin.jvm.functions.Function0 block;
    public TelegramTdClient session;
    public Object result;
    public int label;
    public final TelegramRepository owner;

    /** Creates a continuation for the suspending {@link TelegramRepository#sendFileMessage} function. */
    public ForwardMessagesContinuation(TelegramRepository owner, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) {
        result = invokeResult;
        // Sets only the sign bit; the lower bits keep their value, so label 2 becomes
        // Integer.MIN_VALUE + 2.
        label |= Integer.MIN_VALUE;
        // Re-enters sendFileMessage with this object as the last argument.
        return owner.sendFileMessage(0L, null, null, null, null, this);
    }
}
