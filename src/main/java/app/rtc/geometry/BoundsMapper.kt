package app.rtc.geometry

import O0.u_2
import W.q_2

/**
 * Stateless singleton, usable wherever a (u_2) -> q_2 function is expected.
 */
internal object BoundsMapper : (u_2) -> q_2 {
    override fun invoke(value: u_2): q_2 {
        // Convert into the target space, then pack the four components with d first.
        val converted = u_2.a(value.a, P0.d_2.t)
        return q_2(
            u_2.d(converted),
            u_2.h(converted),
            u_2.g(converted),
            u_2.e(converted),
        )
    }
}
