// Stand-in for M4.p_2, the minified kotlin.collections.CollectionsKt: g = listOf(vararg).
package M4;

public final class p_2 {
    private p_2() {
    }

    @SuppressWarnings("rawtypes")
    public static java.util.List g(Object[] elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }
}
