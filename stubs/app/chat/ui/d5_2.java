// Stand-in for the minified kotlin.comparisons.ComparisonsKt: a = compareValues(a, b).
package app.chat.ui;

import kotlin.comparisons.ComparisonsKt;

public final class d5_2 {
    public static <T extends Comparable<?>> int a(T a, T b) {
        return ComparisonsKt.compareValues(a, b);
    }

    private d5_2() {}
}
