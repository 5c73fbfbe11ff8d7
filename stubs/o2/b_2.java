// Stand-in for the minified androidx.security.crypto.EncryptedSharedPreferences: a(context,
// masterKey) = create. No master key can be built on this host (see A5.x_2), so it is never reached.
package o2;

import android.content.Context;
import android.content.SharedPreferences;

public final class b_2 {
    public static SharedPreferences a(Context context, Object masterKey) {
        throw new IllegalStateException("AndroidKeyStore is not available on this host");
    }

    private b_2() {}
}
