/*
 * Composable Function2 that remembers a ClearFlagAction and passes it, together with
 * LambdaCacheB.lambdaOne, to s0.b0_2.g. The action is rebuilt only when a key has changed or the
 * remembered value equals v0.l_2.a. Recompositions with the same inputs therefore reuse the same
 * instance.
 */
package app.chat2;

import app.telegram.TelegramChannelGateway;

public final class RememberedActionContent implements kotlin.jvm.functions.Function2 {
    public final kotlinx.coroutines.CoroutineScope scope;
    public final TelegramChannelGateway repository;
    public final long timestamp;
    public final androidx.compose.runtime.MutableState flagState;
    public final kotlin.jvm.functions.Function0 action;
    public final androidx.compose.runtime.MutableState resultState;

    public RememberedActionContent(long j, kotlin.jvm.functions.Function0 function0, TelegramChannelGateway telegramChannelGateway, kotlinx.coroutines.CoroutineScope fragmentReferenceHolder, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2) {
        this.scope = fragmentReferenceHolder;
        this.repository = telegramChannelGateway;
        this.timestamp = j;
        this.flagState = mutableState;
        this.action = function0;
        this.resultState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The replace group opened here is closed by endReplaceGroup before s0.b0_2.g runs, so
            // the remembered value sits inside its own group.
            composer.startReplaceGroup(-1224400529);
            // The compared keys are scope, repository, timestamp, flagState and action. The
            // non-short-circuit | makes every changed call run on each composition, so each key's
            // stored value stays current even when an earlier key has already changed.
            boolean changed = composer.changedInstance(this.scope) | composer.changedInstance(this.repository) | composer.changed(this.timestamp) | composer.changed(this.flagState) | composer.changed(this.action);
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == v0.l_2.a) {
                // The states go in as resultState and then flagState. ClearFlagAction treats its
                // fifth argument as the flag it clears, so this resultState is the one set to
                // false.
                rememberedValue = new ClearFlagAction(this.timestamp, this.action, this.repository, this.scope, this.resultState, this.flagState);
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            s0.b0_2.g((kotlin.jvm.functions.Function0) rememberedValue, null, false, null, null, null, LambdaCacheB.lambdaOne, composer, 805306368, 510);
        }
        return L4.A_2.a;
    }
}
