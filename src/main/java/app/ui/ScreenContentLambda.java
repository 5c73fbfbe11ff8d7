/*
 * Compose content lambda for one chat row. On each run it either skips, or it builds two click
 * actions and renders ChatListContent2Kt.ChatRow with the stored ContactEntry and contentId. Both
 * actions are ChatNameMatchAction instances capturing title, subtitle, onFirst and the entry;
 * index 0 also takes onSecond, and index 1 takes onThird. The strings and callbacks reach the row
 * only through these two actions.
 */
package app.ui;

import chat.model.ContactEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda implements Function2 {

    public final ContactEntry scope;
    public final int contentId;
    public final String title;
    public final String subtitle;
    public final Function1 onFirst;
    public final Function1 onSecond;
    public final Function1 onThird;

    public ScreenContentLambda(ContactEntry scope, int contentId, String title, String subtitle, Function1 onFirst, Function1 onSecond, Function1 onThird) {
        this.scope = scope;
        this.contentId = contentId;
        this.title = title;
        this.subtitle = subtitle;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
        int revision = ((Number) arg2).intValue();
        // The lambda skips only when the low two bits of revision equal 2 and the composer allows
        // skipping. A revision of 2 gives 2 & 3 = 2 and can skip, while 3 gives 3 and always
        // recomposes.
        boolean skip = (revision & 0b11) == 2 && composer.getSkipping();
        if (skip) {
            composer.skipToGroupEnd();
        } else {
            // Each click handler is remembered until one of its inputs changes.
            composer.startReplaceGroup(-1224400529);

            boolean cA = composer.changed(title);
            boolean cB = composer.changed(subtitle);
            boolean cC = composer.changed(onFirst);
            boolean cD = composer.changed(onSecond);
            boolean cE = composer.changed(scope);

            Function0 action1;
            Object rememberedValue = composer.rememberedValue();
            Object empty = v0.l_2.a;
            boolean cF = cA | cB;
            // A new action is built when any of the five tracked inputs changed or the remembered
            // value is v0.l_2.a; otherwise the stored action is reused unchanged.
            if (cF | cC | cD | cE || rememberedValue == empty) {
                rememberedValue = new ChatNameMatchAction(title, subtitle, onFirst, onSecond, scope, 0);
                composer.updateRememberedValue(rememberedValue);
            }
            action1 = (Function0) rememberedValue;

            composer.endReplaceGroup();

            composer.startReplaceGroup(-1224400529);

            // The second group tracks onThird instead of onSecond, so a change to onSecond alone
            // leaves action2 as it was.
            boolean m1 = composer.changed(title);
            boolean m2 = composer.changed(subtitle);
            boolean m3 = composer.changed(onFirst);
            boolean m4 = composer.changed(onThird);
            boolean m5 = composer.changed(scope);

            Function0 action2;
            Object rememberedValue2 = composer.rememberedValue();
            boolean m6 = m1 | m2 | m3 | m4 | m5;
            if (m6 || rememberedValue2 == empty) {
                rememberedValue2 = new ChatNameMatchAction(title, subtitle, onFirst, onThird, scope, 1);
                composer.updateRememberedValue(rememberedValue2);
            }
            action2 = (Function0) rememberedValue2;

            composer.endReplaceGroup();

            // ChatRow receives only the entry, contentId and the two remembered actions; the
            // trailing 0 is passed unchanged.
            ChatListContent2Kt.ChatRow(
                scope,
                contentId,
                action1,
                action2,
                composer,
                0
            );
        }
        return Unit.INSTANCE;
    }
}
