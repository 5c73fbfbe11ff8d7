// Stand-in for the minified androidx.lifecycle.LifecycleOwnerKt: g = lifecycleScope.
package androidx.lifecycle;

public final class X_2 {
    public static LifecycleCoroutineScope g(LifecycleOwner owner) {
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }

    private X_2() {}
}
