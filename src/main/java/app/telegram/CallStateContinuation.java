/*
 * Suspended state for MessageEditor.sendEdit, keeping only the resume value and the label.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallStateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MessageEditor editor;

    public CallStateContinuation(MessageEditor messageEditor, ContinuationImpl continuation) {
        super(continuation);
        this.editor = messageEditor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // sendEdit gets this object back and continues from the step recorded in label.
        return this.editor.sendEdit(0L, 0L, null, null, this);
    }
}
