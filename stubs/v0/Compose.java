// Stand-in for v0.Compose: androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags.
package v0;

public final class Compose {
    private Compose() {
    }

    public static int updateChangedFlags(int flags) {
        return androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
