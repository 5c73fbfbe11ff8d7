package app.chat2;

import chat.model.ChatMessage2;

/**
 * Writes the captured message into the state when invoked. Both kind branches do the same thing.
 */
public final class SetStateAction implements Y4.a_2 {
    public final int kind;
    public final ChatMessage2 value;
    public final v0.U_2 state;

    public SetStateAction(ChatMessage2 chatMessage2, v0.U_2 mutableState, int i3) {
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
