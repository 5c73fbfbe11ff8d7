// Stand-in for the minified kotlin.ranges.RangesKt: c = coerceIn(int, int, int).
package app.chat.ui;

import kotlin.ranges.RangesKt;

public final class a7 {
    public static int c(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    private a7() {}
}
