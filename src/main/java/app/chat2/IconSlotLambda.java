/*
 * Forwards a modifier and a LazyListState to ChatMessagesKt.ChatMessagesWithInputBox from a
 * Function2 that receives a Composer. Every kind, whether 0, 1 or any other value, takes a branch
 * that makes the identical call, so kind does not change the output.
 */
package app.chat2;

import app.chat.ui2.ChatMessagesKt;

public final class IconSlotLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final androidx.compose.foundation.layout.b_2 modifier;
    public final androidx.compose.foundation.lazy.LazyListState state;

    /**
     * kind comes from the fourth argument, i4. The modifier and list state are stored as given and
     * passed unchanged on every call.
     */
    public IconSlotLambda(androidx.compose.foundation.layout.b_2 modifier, androidx.compose.foundation.lazy.LazyListState lazyListState, int i3, int i4) {
        this.kind = i4;
        this.modifier = modifier;
        this.state = lazyListState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i3 = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        switch (i3) {
            case 0:
                // The flags passed on are v0.d_2.d0(7), computed again on each call from the
                // constant 7, so every branch passes the same value.
                int updateChangedFlags = v0.d_2.d0(7);
                ChatMessagesKt.ChatMessagesWithInputBox(this.modifier, this.state, composer, updateChangedFlags);
                return L4.A_2.a;
            case 1:
                int updateChangedFlags2 = v0.d_2.d0(7);
                ChatMessagesKt.ChatMessagesWithInputBox(this.modifier, this.state, composer, updateChangedFlags2);
                return L4.A_2.a;
            default:
                int updateChangedFlags3 = v0.d_2.d0(7);
                ChatMessagesKt.ChatMessagesWithInputBox(this.modifier, this.state, composer, updateChangedFlags3);
                return L4.A_2.a;
        }
    }
}
