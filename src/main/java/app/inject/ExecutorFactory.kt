/*
 * Resolves one of four Executor dependencies through o.h and wraps the result in Y_2, picking the
 * lookup by variant. The companion holds one shared instance per variant.
 */
package app.inject

import A.o_2
import R3.a_2
import R3.b_2
import R3.c_2
import R3.d_2
import S3.e_2
import S3.s_2
import j5.Y_2
import java.util.concurrent.Executor

class ExecutorFactory(val variant: Int) : e_2 {
    /**
     * Variant 0 looks up a_2, 1 looks up c_2 and 2 looks up b_2. Any other value, 3 included,
     * looks up d_2. A non-Executor result fails the cast with ClassCastException.
     */
    override fun j(o: o_2): Any = when (variant) {
        0 -> o.h(s_2(a_2::class.java, Executor::class.java)).let { Y_2(it as Executor) }
        1 -> o.h(s_2(c_2::class.java, Executor::class.java)).let { Y_2(it as Executor) }
        2 -> o.h(s_2(b_2::class.java, Executor::class.java)).let { Y_2(it as Executor) }
        else -> o.h(s_2(d_2::class.java, Executor::class.java)).let { Y_2(it as Executor) }
    }

    companion object {
        val PROVIDER_0 = ExecutorFactory(0)
        val PROVIDER_1 = ExecutorFactory(1)
        val PROVIDER_2 = ExecutorFactory(2)
        val PROVIDER_3 = ExecutorFactory(3)
    }
}
