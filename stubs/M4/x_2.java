// Stand-in for M4.x_2, the minified kotlin.collections.EmptyList: L = the empty list.
package M4;

public final class x_2 {
    @SuppressWarnings("rawtypes")
    public static final java.util.List L = kotlin.collections.CollectionsKt.emptyList();

    private x_2() {
    }
}
