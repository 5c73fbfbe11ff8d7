package app.telegram;

public final class LoadChatContinuation extends R4.c_2 {
    public Object result;
    public int label;
    public final TelegramRepository owner;

    /** Creates a continuation for the suspending {@link TelegramRepository#enableSecretChats} function. */
    public LoadChatContinuation(TelegramRepository owner, kotlin.coroutines.Continuation continuation) {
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
        return owner.enableSecretChats(this);
    }
}
