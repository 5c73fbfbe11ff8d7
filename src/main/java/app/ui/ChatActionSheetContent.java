/*
 * Composable content lambda that draws one of two action sheet entries for a contact. invoke
 * receives the composer and a changed-flags int. When nothing changed and the composer is
 * skipping, it skips the group. Otherwise it remembers a ResetStateAction click handler and passes
 * it, with a shape token, to s0.b0_2.b. Kind 0 pairs ResetStateAction kind 0 with
 * ThemeTokensPrimary.sheetShape, and every other kind pairs ResetStateAction kind 1 with
 * sheetShapeAlt. The handler is rebuilt only when onAction or chatInfo changed, so it keeps the
 * sheetState captured at its last rebuild.
 */
package app.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;

import chat.model.ContactEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChatActionSheetContent implements Function2 {
    /**
     * Picks the branch in invoke: 0 gives the primary shape, and any other value gives the
     * alternate one.
     */
    public final int kind;
    public final MutableState sheetState;
    public final Function1 onAction;
    public final ContactEntry chatInfo;

    public ChatActionSheetContent(Function1 function1, ContactEntry contactEntry, MutableState mutableState, int n) {
        this.kind = n;
        this.onAction = function1;
        this.chatInfo = contactEntry;
        this.sheetState = mutableState;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                ComposerImpl composer = (ComposerImpl) object;
                // The group is skipped only when the low two bits of the changed flags equal 2 and
                // the composer reports skipping; otherwise the handler lookup and the draw call
                // both run.
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(-1746271574);
                    Function1 onAction = this.onAction;
                    boolean bl = composer.changed(onAction);
                    ContactEntry chatInfo = this.chatInfo;
                    // The bitwise | makes both changed() calls run on every pass, so each input's
                    // slot is checked even when onAction already differs.
                    boolean invalid = bl | composer.changed(chatInfo);
                    Object remembered = composer.rememberedValue();
                    // The handler is rebuilt when either key changed or the remembered slot holds
                    // the v0.l_2.a value; sheetState is not a key.
                    if (invalid || remembered == v0.l_2.a) {
                        remembered = new ResetStateAction(onAction, chatInfo, this.sheetState, 0);
                        composer.updateRememberedValue(remembered);
                    }
                    Function0 onClick = (Function0) remembered;
                    composer.endReplaceGroup();
                    s0.b0_2.b(
                        onClick,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ThemeTokensPrimary.sheetShape,
                        composer,
                        805306368,
                        510
                    );
                }
                return Unit.INSTANCE;
            }
            default: {
                ComposerImpl composer = (ComposerImpl) object;
                if ((((Number) object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(-1746271574);
                    Function1 onAction = this.onAction;
                    boolean bl = composer.changed(onAction);
                    ContactEntry chatInfo = this.chatInfo;
                    boolean invalid = bl | composer.changed(chatInfo);
                    Object remembered = composer.rememberedValue();
                    if (invalid || remembered == v0.l_2.a) {
                        // This matches kind 0 apart from ResetStateAction kind 1 and the alternate
                        // shape; the replace group key is the same in both branches.
                        remembered = new ResetStateAction(onAction, chatInfo, this.sheetState, 1);
                        composer.updateRememberedValue(remembered);
                    }
                    Function0 onClick = (Function0) remembered;
                    composer.endReplaceGroup();
                    s0.b0_2.b(
                        onClick,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ThemeTokensPrimary.sheetShapeAlt,
                        composer,
                        805306368,
                        510
                    );
                }
                return Unit.INSTANCE;
            }
        }
    }
}
