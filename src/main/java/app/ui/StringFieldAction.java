/*
 * Binds a ChatMessage2 to a one-argument callback as a no-argument action. Variant 0 passes the
 * message text after TextFormatting.formatText, while variants 1 to 3 and any other value pass the
 * message object itself. The argument type that callback must accept therefore depends on variant.
 */
package app.ui;

import app.chat.ui.TextFormatting;
import chat.model.ChatMessage2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StringFieldAction implements Function0 {
    public final int variant;
    public final Function1 callback;
    public final ChatMessage2 source;

    public StringFieldAction(Function1 callback, ChatMessage2 source, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    // The text is read at invoke time rather than at construction, and a null
                    // source throws here.
                    String text = TextFormatting.formatText(source.text);
                    callback.invoke(text);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // Variants 1 to 3 and the default branch all pass the same object.
                    callback.invoke(source);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    callback.invoke(source);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    callback.invoke(source);
                    return Unit.INSTANCE;
                }
            default:
                {
                    callback.invoke(source);
                    return Unit.INSTANCE;
                }
        }
    }
}
