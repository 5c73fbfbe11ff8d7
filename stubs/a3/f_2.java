// Stand-in for the minified androidx.compose.ui.unit.TextUnitKt: sp values as raw packed longs
// (c = Int.sp, b = Double.sp).
package a3;

import androidx.compose.ui.unit.TextUnitKt;

public final class f_2 {
    public static long c(int value) {
        return TextUnitKt.getSp(value);
    }

    public static long b(double value) {
        return TextUnitKt.getSp(value);
    }

    private f_2() {}
}
