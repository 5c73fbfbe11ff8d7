// Stand-in for v0.RecomposeScopeImplKt: androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags.
package v0;

public final class RecomposeScopeImplKt {
    private RecomposeScopeImplKt() {
    }

    public static int updateChangedFlags(int flags) {
        return androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
