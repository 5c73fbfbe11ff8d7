package app.telegram;

public final class CheckTokenContinuation extends R4.c_2 {
    public OptionalFlags flags;
    public Object result;
    public int label;
    public final ChatTypeResolver owner;

    /** Creates a continuation for the suspending {@link ChatTypeResolver#isHumanChat} function. */
    public CheckTokenContinuation(ChatTypeResolver owner, R4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) {
        result = invokeResult;
        // Sets only the sign bit, keeping the low bits of label.
        label |= Integer.MIN_VALUE;
        // Re-enters through the static isHumanChat, passing owner first and this object last.
        return ChatTypeResolver.isHumanChat(owner, 0L, null, this);
    }
}
