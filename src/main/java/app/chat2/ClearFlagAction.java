/*
 * On invoke, clears a Boolean flag state. It then hands a NameLoader, built from the stored
 * repository, timestamp, callback and result state, to j5.B_2.s along with the stored scope.
 */
package app.chat2;

import java.time.format.DateTimeFormatter;
import app.telegram.TelegramChannelGateway;

public final class ClearFlagAction implements kotlin.jvm.functions.Function0 {
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState flagState;
    public final TelegramChannelGateway repository;
    public final long timestamp;
    public final kotlin.jvm.functions.Function0 action;
    public final androidx.compose.runtime.MutableState resultState;

    /**
     * Argument order differs from field order. The fifth argument becomes flagState, which invoke
     * sets to false, and the sixth becomes resultState, which goes to NameLoader.
     */
    public ClearFlagAction(long j, kotlin.jvm.functions.Function0 function0, TelegramChannelGateway telegramChannelGateway, kotlinx.coroutines.CoroutineScope fragmentReferenceHolder, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2) {
        this.scope = fragmentReferenceHolder;
        this.flagState = mutableState;
        this.repository = telegramChannelGateway;
        this.timestamp = j;
        this.action = function0;
        this.resultState = mutableState2;
    }

    @Override
    public final Object invoke() {
        androidx.compose.runtime.MutableState mutableState = this.flagState;
        // Reading the field makes sure ChatScreenKt is initialized.
        DateTimeFormatter formatter = ChatScreenKt.timeFormatter;
        // The flag is set to false before NameLoader is built and handed off, so this write comes
        // before anything that block does.
        mutableState.setValue(Boolean.FALSE);
        kotlin.jvm.functions.Function0 onDismiss = this.action;
        androidx.compose.runtime.MutableState errorState = this.resultState;
        NameLoader coroutineBlock = new NameLoader(this.repository, this.timestamp, onDismiss, errorState, null);
        // The trailing null and 3 are the same as in the other hand-offs to j5.B_2.s in this
        // package.
        j5.B_2.s(this.scope, null, coroutineBlock, 3);
        return L4.A_2.a;
    }
}
