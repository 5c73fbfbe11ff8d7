// Stand-in for M2.h_2, an R8-merged holder class: the constructor's int names the merged class
// (25 = read-only view of a flow, 26 = a live WebSocket); M is the wrapped object. As a flow it
// hands collection on to the wrapped kotlinx flow.
package M2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class h_2(@JvmField val M: Any?, private val id: Int) : Flow<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) = (M as Flow<Any?>).collect(collector)
}
