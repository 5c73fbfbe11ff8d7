/*
 * Composable content lambdas for chat confirmation and call prompts, each built from the contact's
 * display label. Kinds 0 and 1 pass delete-history and archive question pieces to B.e_2.y and
 * render the result through s0.v1_2.b. Kind 2 renders a move label the same way. Kind 3 passes a
 * voice-call label, with the value from app.chat.ui2.K3_2.a(), to s0.Q_2.a. Any other kind does
 * the same for a video call, using app.chat.ui2.D4_2.a().
 */
package app.ui;

import androidx.compose.runtime.ComposerImpl;

import chat.model.ContactEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChatConfirmDialogContent implements Function2 {
    public final int kind;
    public final ContactEntry chatInfo;

    public ChatConfirmDialogContent(ContactEntry contactEntry, int n) {
        this.kind = n;
        this.chatInfo = contactEntry;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // The composer is cast once, before the switch, and every branch uses it.
        ComposerImpl composer = (ComposerImpl) object;
        switch (this.kind) {
            case 0:
                // Each branch skips only when the low two bits of the changed flags are 2 and the
                // composer is skipping; otherwise getDisplayLabel is read again to rebuild the
                // text.
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The label is handed to B.e_2.y as the middle of three pieces, for example
                    // "Delete chat history with ", then the label, then "?".
                    s0.v1_2.b(B.e_2.y("Delete chat history with ", this.chatInfo.getDisplayLabel(), "?"), null, 0L, 0L,
                            null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            case 1:
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.v1_2.b(B.e_2.y("Archive chat with ", this.chatInfo.getDisplayLabel(), "?"), null, 0L, 0L,
                            null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            case 2:
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Kinds 2 to 4 build their text with Java concatenation, so a null label shows
                    // as "null", for example "Move null".
                    s0.v1_2.b("Move " + this.chatInfo.getDisplayLabel(), null, 0L, 0L, null, 0L, null, 0L,
                            0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            case 3:
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.Q_2.a(app.chat.ui2.K3_2.a(), "Voice call " + this.chatInfo.getDisplayLabel(), null, 0L,
                            composer, 0, 12);
                }
                return Unit.INSTANCE;
            default:
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    s0.Q_2.a(app.chat.ui2.D4_2.a(), "Video call " + this.chatInfo.getDisplayLabel(), null, 0L,
                            composer, 0, 12);
                }
                return Unit.INSTANCE;
        }
    }
}
