/*
 * Adapts a String and a one-argument callback into a two-argument composable function. Variant 0
 * calls ContactScreens.showCard, and any other variant calls BotScreens.renderUsernameInput. In
 * both cases the incoming flags are only cast to Integer, and v0.d_2.d0(1) is passed in their
 * place.
 */
package app.ui;

import androidx.compose.runtime.Composer;

import app.chat.ui.ContactScreens;
import app.chat2.BotScreens;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextLabelLambda implements Function2 {
    public final int variant;
    public final String text;
    public final Function1 callback;

    /**
     * The third argument is accepted but not stored.
     */
    public TextLabelLambda(String text, Function1 callback, int ignored, int variant) {
        this.variant = variant;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object input, Object changed) {
        int variant = this.variant;
        Composer composer = (Composer) input;
        ((Integer) changed).getClass();
        switch (variant) {
            case 0:
                {
                    // The composer argument is passed third here, before the flags.
                    int changedFlags = v0.d_2.d0(1);
                    ContactScreens.showCard(text, callback, composer, changedFlags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int changedFlags = v0.d_2.d0(1);
                    BotScreens.renderUsernameInput(text, callback, composer, changedFlags);
                    return Unit.INSTANCE;
                }
        }
    }
}
