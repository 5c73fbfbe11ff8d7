// Stand-in for M4.o_2, the minified kotlin.collections.CollectionsKt: v = firstOrNull, r = toList.
package M4;

import java.util.List;

public final class o_2 {
    private o_2() {
    }

    @SuppressWarnings("rawtypes")
    public static Object v(List list) {
        return kotlin.collections.CollectionsKt.firstOrNull(list);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List r(Iterable items) {
        return kotlin.collections.CollectionsKt.toList(items);
    }
}
