/*
 * Stores three untyped arguments plus content, and when invoked casts them to the types one of two
 * composables needs. Flags 0 calls r7.a; any other value calls s0.T_2.a with the content cast to
 * D0.d_2. A wrong argument type therefore fails only at invocation, and both paths pass
 * v0.d_2.d0(1) rather than the incoming changed value.
 */
package app.ui.lazy

import app.chat.ui.r7
import s0.A1_2
import s0.d1_2

class ForwardingFunction2(
    private val groups: Any?,
    private val selectedDestination: Any?,
    private val onDestinationChange: Any?,
    private val content: (v0.o_2, Int) -> Unit,
    changed: Int,
    private val flags: Int
) : (v0.o_2, Int) -> Unit {
    override fun invoke(composer: v0.o_2, changed: Int) {
        when (flags) {
            0 -> {
                val updatedFlags = v0.d_2.d0(1)
                r7.a(groups as e5.g_2, selectedDestination as H0.q_2, onDestinationChange as RequestScheduler, content, composer, updatedFlags)
            }

            else -> {
                val updatedFlags = v0.d_2.d0(1)
                val function = content as D0.d_2
                s0.T_2.a(groups as s0.x_2, selectedDestination as d1_2, onDestinationChange as A1_2, function, composer, updatedFlags)
            }
        }
    }
}
