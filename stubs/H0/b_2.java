// Stand-in for the minified androidx.compose.ui.Alignment.Companion: its getters as static
// fields, lettered L..Z in the companion's declaration order.
package H0;

import androidx.compose.ui.Alignment;

public final class b_2 {
    public static final Alignment L = Alignment.Companion.getTopStart();
    public static final Alignment M = Alignment.Companion.getTopCenter();
    public static final Alignment N = Alignment.Companion.getTopEnd();
    public static final Alignment O = Alignment.Companion.getCenterStart();
    public static final Alignment P = Alignment.Companion.getCenter();
    public static final Alignment Q = Alignment.Companion.getCenterEnd();
    public static final Alignment R = Alignment.Companion.getBottomStart();
    public static final Alignment S = Alignment.Companion.getBottomCenter();
    public static final Alignment T = Alignment.Companion.getBottomEnd();
    public static final Alignment.Vertical U = Alignment.Companion.getTop();
    public static final Alignment.Vertical V = Alignment.Companion.getCenterVertically();
    public static final Alignment.Vertical W = Alignment.Companion.getBottom();
    public static final Alignment.Horizontal X = Alignment.Companion.getStart();
    public static final Alignment.Horizontal Y = Alignment.Companion.getCenterHorizontally();
    public static final Alignment.Horizontal Z = Alignment.Companion.getEnd();

    private b_2() {}
}
