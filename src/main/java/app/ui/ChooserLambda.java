/*
 * Wraps a fixed label as a two-argument composable function. invoke casts its first argument to a
 * Composer and, depending on the id chosen at construction, passes the label, the composer and a
 * flag value to one of six functions from the chat screens.
 */
package app.ui;

import app.chat.ui.ContactScreens;

import app.chat.ui2.LoginScreens;
import app.chat.ui2.ChatComposables;
import app.chat.ui2.UserScreenKt;

public final class ChooserLambda implements kotlin.jvm.functions.Function2 {
    public final String label;
    /**
     * Picks the target function in invoke and is fixed at construction.
     */
    public final int id;

    public ChooserLambda(String label, int defaults, int id) {
        this.id = id; this.label = label;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
        // Ids 0, 2 and 4 pass v0.d_2.d0(7), while ids 1 and 3 and the fall-through pass
        // v0.d_2.d0(1 | 1), which is d0(1) because 1 | 1 is 1.
        switch (id) {
            case 0: {
                int changedFlags = v0.d_2.d0(7);
                ContactScreens.showText(label, composer, changedFlags);
                return L4.A_2.a;
            }
            case 1: {
                int changedFlags = v0.d_2.d0(1 | 1);
                LoginScreens.showIntro(label, composer, changedFlags);
                return L4.A_2.a;
            }
            case 2: {
                int changedFlags = v0.d_2.d0(7);
                ChatComposables.EmptyStateView(label, composer, changedFlags);
                return L4.A_2.a;
            }
            case 3: {
                int changedFlags = v0.d_2.d0(1 | 1);
                ChatComposables.BodyText(label, composer, changedFlags);
                return L4.A_2.a;
            }
            case 4: {
                int changedFlags = v0.d_2.d0(7);
                ChatComposables.CaptionText(label, composer, changedFlags);
                return L4.A_2.a;
            }
        }
        // Any id other than 0 to 4 ends here, so id 5 and any out-of-range id both call
        // SectionTitle.
        int changedFlags = v0.d_2.d0(1 | 1);
        UserScreenKt.SectionTitle(label, composer, changedFlags);
        return L4.A_2.a;
    }
}
