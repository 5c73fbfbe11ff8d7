// Stand-in for I1.b_2, the minified androidx.core.content.ContextCompat: a = checkSelfPermission.
package I1;

import android.content.Context;
import androidx.core.content.ContextCompat;

public final class b_2 {
    private b_2() {
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
