// Stand-in for the minified androidx.security.crypto.MasterKey.Builder (ctor(context), M = key
// scheme, O = KeyGenParameterSpec, e() = build). This JVM host has no Android keystore, so e()
// throws as the real builder does here, and callers keep their plain-preferences fallback.
package A5;

import android.content.Context;

public final class x_2 {
    public Object O;
    public int M;

    public x_2(Context context) {}

    public Object e() {
        throw new IllegalStateException("AndroidKeyStore is not available on this host");
    }
}
