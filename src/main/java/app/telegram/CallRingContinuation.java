/*
 * Suspended state for MessageEditor.editMessage, with messageId and text slots for values kept
 * between suspensions.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallRingContinuation extends ContinuationImpl {
    public long messageId;
    public String text;
    public Object result;
    public int label;
    public final MessageEditor editor;

    public CallRingContinuation(MessageEditor messageEditor, ContinuationImpl continuation) {
        super(continuation);
        this.editor = messageEditor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // editMessage is re-entered with this continuation and picks its step from the flagged
        // label.
        return this.editor.editMessage(0L, 0L, null, this);
    }
}
