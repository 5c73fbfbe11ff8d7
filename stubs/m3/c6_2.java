// Stand-in for the minified kotlin.io.CloseableKt: a = closeFinally(closeable, cause).
package m3;

import java.io.Closeable;
import kotlin.io.CloseableKt;

public final class c6_2 {
    public static void a(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    private c6_2() {}
}
