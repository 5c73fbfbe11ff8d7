package app.telegram;

import org.drinkless.tdlib.TdApi;

public final class GetMessageContinuation extends R4.c_2 {
    public TdApi.Message message;
    public Object result;
    public Object resultRaw;
    public int label;
    public final TelegramRepository owner;

    /** Creates a continuation for the suspending {@link TelegramRepository#toMessageModel} function. */
    public GetMessageContinuation(TelegramRepository owner, R4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /** Stores the result and resumes the suspending function. */
    @Override
    public final Object l(Object invokeResult) {
        // The invocation result goes into resultRaw; the result field is not written here.
        resultRaw = invokeResult;
        // Sets only the sign bit, keeping the low bits of label.
        label |= Integer.MIN_VALUE;
        return owner.toMessageModel(null, null, this);
    }
}
