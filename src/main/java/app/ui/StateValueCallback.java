/*
 * Turns a MutableState and a one-argument callback into a no-argument action, with variant
 * choosing what is passed on. Variants 0 and 6 pass the raw String, and variants 2, 4 and 5 pass
 * it trimmed. Variant 1 passes it raw and then clears the state, while variants 3 and 7 pass it
 * trimmed and then clear it. Any other variant treats the state as a flag, writing Boolean.FALSE
 * and passing System.currentTimeMillis() to callback; ClearableFieldLambda builds variants 0 and
 * 8.
 */
package app.ui;

import java.util.List;

import androidx.compose.runtime.MutableState;

import app.chat2.BotScreens;
import app.chat2.SecretChatComponents;
import app.account.ChatRoomScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class StateValueCallback implements Function0 {
    public final int variant;
    public final Function1 callback;
    public final MutableState state;

    public StateValueCallback(Function1 callback, MutableState state, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Function1 callback = this.callback;
        MutableState state = this.state;
        switch (this.variant) {
            case 0:
                {
                    int noFlag = ChatListContent2.NO_FLAG;
                    // The cast requires state to hold a String in every variant except the default
                    // one.
                    callback.invoke((String) state.getValue());
                    return unit;
                }
            case 1:
                {
                    List empty = kotlin.collections.CollectionsKt.emptyList();
                    // Callback sees the old text; the state is emptied only after callback
                    // returns, so an exception thrown from callback leaves the text in place.
                    callback.invoke((String) state.getValue());
                    state.setValue("");
                    return unit;
                }
            case 2:
                {
                    // Trimming removes leading and trailing whitespace, so "  hi " is passed as
                    // "hi", while the state keeps the untrimmed text.
                    callback.invoke(StringsKt.trim((String) state.getValue()).toString());
                    return unit;
                }
            case 3:
                {
                    int noFlags = BotScreens.getNoFlags();
                    callback.invoke(StringsKt.trim((String) state.getValue()).toString());
                    // The clear follows the trimmed hand-off, exactly as in variant 1.
                    state.setValue("");
                    return unit;
                }
            case 4:
                {
                    callback.invoke(StringsKt.trim((String) state.getValue()).toString());
                    return unit;
                }
            case 5:
                {
                    callback.invoke(StringsKt.trim((String) state.getValue()).toString());
                    return unit;
                }
            case 6:
                {
                    callback.invoke((String) state.getValue());
                    return unit;
                }
            case 7:
                {
                    int zeroPadding = SecretChatComponents.zeroPadding;
                    callback.invoke(StringsKt.trim((String) state.getValue()).toString());
                    state.setValue("");
                    return unit;
                }
            default:
                {
                    kotlin.text.Regex context = ChatRoomScreen.ROOM_PATH_PATTERN;
                    // The flag is written before callback runs, so callback already reads false if
                    // it checks state.
                    state.setValue(Boolean.FALSE);
                    // The time in milliseconds is boxed to Long on its way into callback.
                    callback.invoke(System.currentTimeMillis());
                    return unit;
                }
        }
    }
}
