// Stand-in for the minified kotlin.ranges.RangesKt: c = coerceIn(long, long, long).
package app.chat.ui;

import kotlin.ranges.RangesKt;

public final class a7 {
    public static long c(long value, long minimum, long maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    private a7() {}
}
