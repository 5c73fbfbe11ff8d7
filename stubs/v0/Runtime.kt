// Stand-in for the minified Compose runtime type names (R8 build of androidx.compose.runtime):
// each name is the real runtime type, and the composer's minified members (obfuscated.md 3.2)
// are extensions on the real Composer, so lowered Kotlin code runs on the real runtime's objects.
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package v0

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.ScopeUpdateScope

typealias o_2 = androidx.compose.runtime.Composer
typealias Composer = androidx.compose.runtime.Composer
typealias U_2<T> = androidx.compose.runtime.MutableState<T>
typealias MutableState<T> = androidx.compose.runtime.MutableState<T>
typealias b0_2<T> = androidx.compose.runtime.MutableState<T>
typealias Y_2<T> = androidx.compose.runtime.MutableState<T>
typealias State<T> = androidx.compose.runtime.State<T>
typealias P0_2<T> = androidx.compose.runtime.State<T>
typealias D_2 = androidx.compose.runtime.DisposableEffectResult
typealias Q0_2<T> = androidx.compose.runtime.ProvidableCompositionLocal<T>

fun o_2.X(key: Int): o_2 = startRestartGroup(key)
fun o_2.u(): ScopeUpdateScope? = endRestartGroup()
/** The restart block of a scope, the lowered field `d`: set through updateScope. */
@Suppress("UNCHECKED_CAST")
var ScopeUpdateScope.d: Function2<*, *, *>
    get() = throw UnsupportedOperationException("write-only")
    set(value) = updateScope(value as (androidx.compose.runtime.Composer, Int) -> Unit)
fun o_2.V(key: Int) = startReplaceGroup(key)
/** Ends a replace group, or a node when [isNode] is true. */
fun o_2.q(isNode: Boolean) = if (isNode) endNode() else endReplaceGroup()
fun o_2.C(): Boolean = skipping
fun o_2.Q() = skipToGroupEnd()
fun o_2.L(): Any? = rememberedValue()
fun o_2.f0(value: Any?) = updateRememberedValue(value)
fun o_2.g(value: Any?): Boolean = changed(value)
fun o_2.e(value: Int): Boolean = changed(value)
fun o_2.h(value: Boolean): Boolean = changed(value)
fun o_2.f(value: Long): Boolean = changed(value)
fun o_2.c(value: Float): Boolean = changed(value)
fun o_2.c(value: Double): Boolean = changed(value)
fun o_2.i(value: Any?): Boolean = changedInstance(value)
fun <T> o_2.l(key: CompositionLocal<T>): T = consume(key)
fun o_2.n(): CompositionLocalMap = currentCompositionLocalMap
fun o_2.Z() = startReusableNode()
fun <T> o_2.m(factory: () -> T) = createNode(factory)
fun o_2.i0() = useNode()
val o_2.O: Boolean get() = inserting
val o_2.P: Int get() = compoundKeyHash
