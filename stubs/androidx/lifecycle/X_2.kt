// Stand-in for androidx.lifecycle.X_2, the minified LifecycleOwnerKt: g = lifecycleScope.
package androidx.lifecycle

object X_2 {
    @JvmStatic
    fun g(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}
