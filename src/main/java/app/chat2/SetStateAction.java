/*
 * Writes a fixed ChatMessage2 into a MutableState when invoked as a Function0. Both switch
 * branches make the same write, so kind has no effect, and invoking again writes the same value
 * again.
 */
package app.chat2;

import chat.model.ChatMessage2;

public final class SetStateAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ChatMessage2 value;
    public final androidx.compose.runtime.MutableState state;

    public SetStateAction(ChatMessage2 chatMessage2, androidx.compose.runtime.MutableState mutableState, int i3) {
        this.kind = i3;
        this.value = chatMessage2;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.state.setValue(this.value);
                return L4.A_2.a;
            default:
                this.state.setValue(this.value);
                return L4.A_2.a;
        }
    }
}
