/*
 * Holds a Modifier and, when invoked with a Composer as its first argument, shows the contacts
 * screen with that modifier.
 */
package app.ui;

import app.chat.ui.ContactScreens;

public final class ModifierLambda implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier modifier;
    public final int id;

    public ModifierLambda(androidx.compose.ui.Modifier modifier, int defaults, int id) {
        this.id = id; this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
        // Case 0 and the fall-through make the same call, so every id gives the same result; 7 | 1
        // is 7, so d0 receives 7.
        switch (id) {
            case 0: {
                int changedFlags = v0.d_2.d0(7 | 1);
                ContactScreens.showContactsScreen(modifier, composer, changedFlags);
                return L4.A_2.a;
            }
        }
        int changedFlags = v0.d_2.d0(7 | 1);
        ContactScreens.showContactsScreen(modifier, composer, changedFlags);
        return L4.A_2.a;
    }
}
