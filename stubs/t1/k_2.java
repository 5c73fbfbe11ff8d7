// Stand-in for the minified androidx.compose.ui.text.font.FontWeight companion: its named
// weights as static fields (O = Medium, P = SemiBold).
package t1;

import androidx.compose.ui.text.font.FontWeight;

public final class k_2 {
    public static final FontWeight O = FontWeight.Companion.getMedium();
    public static final FontWeight P = FontWeight.Companion.getSemiBold();

    private k_2() {}
}
