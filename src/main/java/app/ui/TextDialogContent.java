/*
 * Composable text content that renders a stored string in one of several ways, chosen by kind.
 * Each branch first checks the changed flags and skips the group when nothing changed and the
 * composer is skipping. Kinds 0, 3 and any other value pass the text to s0.v1_2.b with identical
 * arguments. Kind 2 adds a font size from a3.f_2.c(14). Kind 1 draws the text through
 * ContactText.render, with a width of 148 and a modifier from
 * androidx.compose.foundation.layout.a_2.k.
 */
package app.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import app.chat.ui.ContactText;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextDialogContent implements Function2 {
    public final int kind;
    public final String text;

    public TextDialogContent(String string, int n) {
        this.kind = n;
        this.text = string;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        ComposerImpl composer = (ComposerImpl) object;
        switch (this.kind) {
            case 0:
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b(this.text, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            case 1:
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // 148 becomes ContactText.render's width argument, and the call's final flags
                    // value is 432.
                    float width = 148;
                    Modifier modifier = androidx.compose.foundation.layout.a_2.k(Modifier.Companion, 12);
                    ContactText.render(this.text, width, modifier, composer, 432);
                }
                return Unit.INSTANCE;
            case 2:
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Unlike the other s0.v1_2.b calls, this one passes fontSize in the fourth
                    // slot and uses 3072 and 131062 as the flag arguments instead of 0 and 131070.
                    long fontSize = a3.f_2.c(14);
                    s0.v1_2.b(this.text, null, 0L, fontSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0,
                            131062);
                }
                return Unit.INSTANCE;
            case 3:
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b(this.text, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            default:
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b(this.text, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
        }
    }
}
