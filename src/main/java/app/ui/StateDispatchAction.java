/*
 * Holds up to four untyped references and, depending on variant, casts them and routes a value to
 * a callback or into a MutableState. Variant 0 passes a ChatMessage2 to callback when source, cast
 * to D0.d_2, is non-null, and otherwise stores it in stateHolder. Variant 1 reads the text, choice
 * and layout states of a FormState and returns a new FormResult instead of Unit. Every other
 * variant dispatches on the kind of ChatSummary held in source. Because each field's meaning
 * depends on variant, mismatched constructor arguments throw ClassCastException when invoke runs.
 */
package app.ui;

import androidx.compose.runtime.MutableState;

import app.data.Repository;
import app.form.Choice;
import app.form.FormResult;
import app.form.FormState;
import app.format.Formatter;
import app.format.Validator;
import app.layout.LayoutSize;
import app.telegram.ChannelHit;
import app.telegram.ChatListItem;
import app.telegram.ChatSummary;
import app.telegram.GroupHit;
import app.telegram.TelegramGroupRow;
import chat.model.ChatMessage2;
import chat.model.ContactEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateDispatchAction implements Function0 {
    public final int variant;
    /**
     * Variant 0 casts it to D0.d_2, variant 1 to FormState and the other variants to ChatSummary.
     */
    public final Object source;
    public final Object callback;
    public final Object valueState;
    public final Object stateHolder;

    /**
     * General constructor; its last two object arguments are valueState and then stateHolder.
     */
    public StateDispatchAction(Object source, Object callback, Object valueState, Object stateHolder, int variant) {
        this.variant = variant;
        this.source = source;
        this.callback = callback;
        this.valueState = valueState;
        this.stateHolder = stateHolder;
    }

    /**
     * Typed constructor that fixes variant to 2. It takes stateHolder before valueState, the
     * reverse of the general constructor, so swapping them would route group rows and chat ids
     * into the wrong state.
     */
    public StateDispatchAction(ChatSummary source, Function1 callback, MutableState stateHolder, MutableState valueState) {
        this.variant = 2;
        this.source = source;
        this.callback = callback;
        this.stateHolder = stateHolder;
        this.valueState = valueState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    ChatMessage2 message = (ChatMessage2) valueState;
                    if ((D0.d_2) source != null) {
                        ((Function1) callback).invoke(message);
                    } else {
                        ((MutableState) stateHolder).setValue(message);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    FormState formState = (FormState) source;
                    String text = (String) formState.text.getValue();
                    Choice choice = (Choice) formState.choice.getValue();
                    LayoutSize layout = (LayoutSize) formState.layout.getValue();
                    // This is the only branch that returns something other than Unit. The form
                    // states are read at invoke time, so each call reflects the form's current
                    // values.
                    return new FormResult((Repository) callback, choice, text, (Formatter) valueState, (Validator) stateHolder, layout);
                }
            default:
                {
                    ChatSummary summary = (ChatSummary) source;
                    // A ChatListItem sends its entry to callback, a GroupHit stores its group in
                    // stateHolder, and a ChannelHit stores its chatId in valueState.
                    if (summary instanceof ChatListItem) {
                        ContactEntry entry = ((ChatListItem) summary).entry;
                        ((Function1) callback).invoke(entry);
                    } else if (summary instanceof GroupHit) {
                        TelegramGroupRow group = ((GroupHit) summary).group;
                        ((MutableState) stateHolder).setValue(group);
                    } else {
                        if (!(summary instanceof ChannelHit)) {
                            // Any other ChatSummary subtype throws here, so a new subtype needs
                            // its own branch.
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        Long chatId = ((ChannelHit) summary).chatId;
                        ((MutableState) valueState).setValue(chatId);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
