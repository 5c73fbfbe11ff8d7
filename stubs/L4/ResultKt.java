// Stand-in for L4.ResultKt, the minified kotlin.ResultKt (readable name): createFailure, throwOnFailure.
package L4;

public final class ResultKt {
    private ResultKt() {
    }

    public static Object createFailure(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }

    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
