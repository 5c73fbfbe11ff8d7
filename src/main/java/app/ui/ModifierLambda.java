package app.ui;

import app.chat.ui.ContactScreens;

/**
 * The id 0 case and the fallback make the same call, so every id shows the contacts screen with
 * the stored modifier. The defaults argument is not stored.
 */
public final class ModifierLambda implements Y4.e_2 {
    public final H0.q_2 modifier;
    public final int id;

    public ModifierLambda(H0.q_2 modifier, int defaults, int id) {
        this.id = id; this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        v0.o_2 composer = (v0.o_2) composerObject;
        switch (id) {
            case 0: {
                // 7 | 1 equals 7, so both paths pass the same value.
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
