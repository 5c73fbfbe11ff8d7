// Stand-in for B.e_2, an R8 outline class: s = the "update the node's compound key hash" step of
// a lowered layout call, y = three-part string concatenation.
package B;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class e_2 {
    private e_2() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void s(int hash, Composer composer, int keyHash, Function2 setter) {
        composer.updateRememberedValue(Integer.valueOf(hash));
        composer.apply(Integer.valueOf(keyHash), setter);
    }

    public static String y(String a, Object b, String c) {
        return a + b + c;
    }
}
