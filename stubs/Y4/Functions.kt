// Stand-in for the minified kotlin.jvm.functions names Y4.*: each is the real function type.
package Y4

typealias a_2<R> = () -> R
typealias c_2<P1, R> = (P1) -> R
typealias e_2<P1, P2, R> = (P1, P2) -> R
typealias g_2<P1, P2, P3, P4, R> = (P1, P2, P3, P4) -> R
