// Stand-in for the minified androidx.compose.ui.geometry.OffsetKt: a(x, y) = Offset(x, y) as a
// raw packed long.
package app.chat.ui;

import androidx.compose.ui.geometry.OffsetKt;

public final class P4_2 {
    public static long a(float x, float y) {
        return OffsetKt.Offset(x, y);
    }

    private P4_2() {}
}
