/*
 * Suspended state for MessageEditor.resolveMessage, with chatId and messageId slots for values
 * kept across suspensions.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallTimerContinuation extends ContinuationImpl {
    public long chatId;
    public long messageId;
    public Object result;
    public int label;
    public final MessageEditor editor;

    public CallTimerContinuation(MessageEditor messageEditor, ContinuationImpl continuation) {
        super(continuation);
        this.editor = messageEditor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // resolveMessage is re-entered with this object so it can read its saved label and result.
        return this.editor.resolveMessage(0L, 0L, this);
    }
}
