/*
 * Turns a one-argument callback into a no-argument function by fixing its argument per instance.
 * The id given at construction chooses, in invoke, which constant goes to the stored callback:
 * null, an empty string, ThemeMode.LIGHT or DARK, false or true, or an integer from 0 to 3. The
 * callback's own return value is discarded, and every branch returns L4.A_2.a, so callers get the
 * same result whatever id was chosen.
 */
package app.ui;

import app.ui.ThemeMode;

public final class CallbackInvoker implements kotlin.jvm.functions.Function0 {
    /**
     * Chooses the argument in invoke and is fixed at construction, so one instance always sends
     * the same value.
     */
    public final int id;
    /**
     * Called once per invoke with the constant picked by id; as a raw Function1, nothing here
     * checks that the constant's type suits it.
     */
    public final kotlin.jvm.functions.Function1 callback;

    public CallbackInvoker(kotlin.jvm.functions.Function1 callback, int id) {
        this.id = id; this.callback = callback;
    }

    /**
     * Ids 6 to 9 and ids 19 to 22 both map in order to the integers 0 to 3, so id 8 sends 2 and id
     * 21 also sends 2.
     */
    @Override
    public final Object invoke() {
        switch (id) {
            // Ids 0 and 11 to 18 all pass null.
            case 0: {
                callback.invoke(null);
                return L4.A_2.a;
            }
            // Ids 1 and 4 pass the same empty string.
            case 1: {
                callback.invoke("");
                return L4.A_2.a;
            }
            case 2: {
                ThemeMode theme = ThemeMode.LIGHT;
                callback.invoke(theme);
                return L4.A_2.a;
            }
            case 3: {
                ThemeMode theme_1 = ThemeMode.DARK;
                callback.invoke(theme_1);
                return L4.A_2.a;
            }
            case 4: {
                callback.invoke("");
                return L4.A_2.a;
            }
            case 5: {
                // Ids 5, 10 and 23 pass false; only the fall-through after the switch passes true.
                Boolean on = false;
                callback.invoke(on);
                return L4.A_2.a;
            }
            case 6: {
                Integer edges_mid = 0;
                callback.invoke(edges_mid);
                return L4.A_2.a;
            }
            case 7: {
                Integer edges_mid_1 = 1;
                callback.invoke(edges_mid_1);
                return L4.A_2.a;
            }
            case 8: {
                Integer edges_mid_2 = 2;
                callback.invoke(edges_mid_2);
                return L4.A_2.a;
            }
            case 9: {
                Integer edges_mid_3 = 3;
                callback.invoke(edges_mid_3);
                return L4.A_2.a;
            }
            case 10: {
                Boolean on_1 = false;
                callback.invoke(on_1);
                return L4.A_2.a;
            }
            case 11: {
                callback.invoke(null);
                return L4.A_2.a;
            }
            case 12: {
                callback.invoke(null);
                return L4.A_2.a;
            }
            case 13: {
                callback.invoke(null);
                return L4.A_2.a;
            }
            case 14: {
                callback.invoke(null);
                return L4.A_2.a;
            }
            case 15: {
                callback.invoke(null);
                return L4.A_2.a;
            }
            case 16: {
                callback.invoke(null);
                return L4.A_2.a;
            }
            case 17: {
                callback.invoke(null);
                return L4.A_2.a;
            }
            case 18: {
                callback.invoke(null);
                return L4.A_2.a;
            }
            case 19: {
                Integer index = 0;
                callback.invoke(index);
                return L4.A_2.a;
            }
            case 20: {
                Integer index = 1;
                callback.invoke(index);
                return L4.A_2.a;
            }
            case 21: {
                Integer index = 2;
                callback.invoke(index);
                return L4.A_2.a;
            }
            case 22: {
                Integer index = 3;
                callback.invoke(index);
                return L4.A_2.a;
            }
            case 23: {
                Boolean pinned = false;
                callback.invoke(pinned);
                return L4.A_2.a;
            }
        }
        // Reached by any id outside 0 to 23, negative ones included, so an unexpected id sends
        // true instead of failing.
        Boolean pinned_1 = true;
        callback.invoke(pinned_1);
        return L4.A_2.a;
    }
}
