/*
 * A zero-argument callback that clears the error on its ChatViewModel and returns L4.A_2.a.
 */
package app.chat2;

import app.telegram.ChatViewModel;

public final class CallbackAction implements kotlin.jvm.functions.Function0 {
    public final int switchingField;
    public final ChatViewModel $receiver;

    public CallbackAction(ChatViewModel chatViewModel, int switchingField) {
        this.switchingField = switchingField;
        this.$receiver = chatViewModel;
    }

    public final Object invoke() {
        // Case 0 and the default branch both call clearError, so every switchingField value has
        // the same effect.
        switch (this.switchingField) {
            case 0:
                this.$receiver.clearError();
                return L4.A_2.a;
            default:
                this.$receiver.clearError();
                return L4.A_2.a;
        }
    }
}
