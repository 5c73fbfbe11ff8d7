/*
 * schedule builds a PrefetchRequest that shares the one PrefetchMetrics pool, enqueues it on the
 * session's scheduler and returns it. With no session set, it returns EmptyPrefetchHandle.
 */
package app.ui.lazy

class RequestScheduler(val producer: (Any?) -> Any?) {
    var session: A3.i? = null
    val pool = PrefetchMetrics()

    fun schedule(version: Int, idScope: Long): PrefetchHandle {
        // Without a session nothing can be scheduled.
        val session = this.session ?: return EmptyPrefetchHandle
        val request = PrefetchRequest(session, version, idScope, pool)
        (session.M_3 as PrefetchScheduler).enqueue(request)
        return request
    }
}
