/*
 * Suspended state for MessageEditor.fetchMessageText, keeping only the resume value and the label.
 */
package app.telegram;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatLoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MessageEditor editor;

    public ChatLoadContinuation(MessageEditor messageEditor, ContinuationImpl continuation) {
        super(continuation);
        this.editor = messageEditor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // fetchMessageText is re-entered with this object and resumes at the step saved in label.
        return this.editor.fetchMessageText(0L, 0L, this);
    }
}
