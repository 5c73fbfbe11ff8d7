package app.telegram;

import java.io.IOException;

public final class UploadContinuation extends R4.c_2 {
    public Object result;
    public int label;
    public final TelegramRepository owner;

    /** Creates a continuation for the suspending {@link TelegramRepository#onAuthorizationState} function. */
    public UploadContinuation(TelegramRepository owner, R4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) throws IOException {
        result = invokeResult;
        // Sets only the sign bit, keeping the low bits of label.
        label |= Integer.MIN_VALUE;
        // Any IOException from onAuthorizationState passes straight out of l, which declares it.
        return owner.onAuthorizationState(null, this);
    }
}
