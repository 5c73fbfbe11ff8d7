// Stand-in for D0.i, the minified ComposableLambdaKt: b(key, block, composer) = rememberComposableLambda(key, true, block, composer, 0).
package D0;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class i {
    private i() {
    }

    public static ComposableLambda b(int key, Object block, Composer composer) {
        return ComposableLambdaKt.rememberComposableLambda(key, true, block, composer, 0);
    }
}
