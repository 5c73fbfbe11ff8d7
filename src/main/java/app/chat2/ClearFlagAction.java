package app.chat2;

import java.time.format.DateTimeFormatter;
import app.telegram.TelegramChannelGateway;

/**
 * Clears a flag at once, then starts NameLoader with the timestamp, the dismiss action and the
 * result state.
 */
public final class ClearFlagAction implements Y4.a_2 {
    public final o5.c_2 scope;
    public final v0.U_2 flagState;
    public final TelegramChannelGateway repository;
    public final long timestamp;
    public final Y4.a_2 action;
    public final v0.U_2 resultState;

    /**
     * The fifth argument becomes flagState, the one set to false, and the sixth becomes
     * resultState. This differs from the field order.
     */
    public ClearFlagAction(long j, Y4.a_2 function0, TelegramChannelGateway telegramChannelGateway, o5.c_2 fragmentReferenceHolder, v0.U_2 mutableState, v0.U_2 mutableState2) {
        this.scope = fragmentReferenceHolder;
        this.flagState = mutableState;
        this.repository = telegramChannelGateway;
        this.timestamp = j;
        this.action = function0;
        this.resultState = mutableState2;
    }

    @Override
    public final Object invoke() {
        v0.U_2 mutableState = this.flagState;
        // Reading the field makes sure ChatScreenKt is initialized.
        DateTimeFormatter formatter = ChatScreenKt.timeFormatter;
        // The flag drops synchronously, before NameLoader runs, not when it finishes.
        mutableState.setValue(Boolean.FALSE);
        Y4.a_2 onDismiss = this.action;
        v0.U_2 errorState = this.resultState;
        NameLoader coroutineBlock = new NameLoader(this.repository, this.timestamp, onDismiss, errorState, null);
        // Uses the held scope, not the composition, so the work is not tied to this call
        // returning.
        j5.B_2.s(this.scope, null, coroutineBlock, 3);
        return L4.A_2.a;
    }
}
