// Stand-ins for the minified androidx.lifecycle type names: the real types.
package androidx.lifecycle

typealias o_2 = Lifecycle.State
typealias v_2 = LifecycleOwner
typealias x_2 = Lifecycle
