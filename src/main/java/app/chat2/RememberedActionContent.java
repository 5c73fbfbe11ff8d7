package app.chat2;

import app.telegram.TelegramChannelGateway;

/**
 * Remembers a ClearFlagAction for the composition and hands it to s0.b0_2.g together with
 * LambdaCacheB.lambdaOne.
 */
public final class RememberedActionContent implements Y4.e_2 {
    public final o5.c_2 scope;
    public final TelegramChannelGateway repository;
    public final long timestamp;
    public final v0.U_2 flagState;
    public final Y4.a_2 action;
    public final v0.U_2 resultState;

    public RememberedActionContent(long j, Y4.a_2 function0, TelegramChannelGateway telegramChannelGateway, o5.c_2 fragmentReferenceHolder, v0.U_2 mutableState, v0.U_2 mutableState2) {
        this.scope = fragmentReferenceHolder;
        this.repository = telegramChannelGateway;
        this.timestamp = j;
        this.flagState = mutableState;
        this.action = function0;
        this.resultState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        v0.o_2 composer = (v0.o_2) obj;
        // When the low two bits of the second argument equal 2 and composer.C() is true, only Q()
        // runs and nothing is remembered or drawn.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.C()) {
            composer.Q();
        } else {
            composer.V(-1224400529);
            // The key set covers scope, repository, timestamp, flagState and action. resultState
            // is not in it.
            boolean changed = composer.i(this.scope) | composer.i(this.repository) | composer.f(this.timestamp) | composer.g(this.flagState) | composer.g(this.action);
            Object rememberedValue = composer.L();
            // A new action is built when any key differs, or when the slot still holds v0.l_2.a.
            if (changed || rememberedValue == v0.l_2.a) {
                rememberedValue = new ClearFlagAction(this.timestamp, this.action, this.repository, this.scope, this.resultState, this.flagState);
                composer.f0(rememberedValue);
            }
            composer.q(false);
            // The remembered action goes first, so the same instance is reused until a key
            // changes.
            s0.b0_2.g((Y4.a_2) rememberedValue, null, false, null, null, null, LambdaCacheB.lambdaOne, composer, 805306368, 510);
        }
        return L4.A_2.a;
    }
}
