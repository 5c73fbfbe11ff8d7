// Stand-in for the minified androidx.compose.ui.focus.FocusRequesterModifierKt: b = focusRequester.
package androidx.compose.ui.focus;

import androidx.compose.ui.Modifier;

public final class a_2 {
    public static Modifier b(Modifier modifier, FocusRequester focusRequester) {
        return FocusRequesterModifierKt.focusRequester(modifier, focusRequester);
    }

    private a_2() {}
}
