// Stand-in for M4.I_2, the minified kotlin.collections.SetsKt: c = setOf(vararg).
package M4;

public final class I_2 {
    private I_2() {
    }

    @SuppressWarnings("rawtypes")
    public static java.util.Set c(Object[] elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }
}
