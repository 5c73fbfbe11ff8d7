package app.telegram;

import app.media.ComponentHolder;

public final class CreateChatContinuation extends R4.c_2 {
    public Object result;
    public int label;
    public final ComponentHolder owner;

    /** Creates a continuation for the suspending {@link ComponentHolder#fetchRoom} function. */
    public CreateChatContinuation(ComponentHolder owner, R4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) {
        result = invokeResult;
        // Only bit 31 changes; applying this to an already negative label leaves it unchanged.
        label |= Integer.MIN_VALUE;
        // Re-enters fetchRoom with this object as the last argument.
        return owner.fetchRoom(null, null, null, this);
    }
}
