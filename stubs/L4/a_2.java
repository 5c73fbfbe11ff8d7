// Stand-in for L4.a_2, the minified kotlin.ResultKt: b = createFailure, e = throwOnFailure.
package L4;

public final class a_2 {
    private a_2() {
    }

    public static Object b(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }

    public static void e(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
