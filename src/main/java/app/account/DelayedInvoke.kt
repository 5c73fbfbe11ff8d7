package app.account

/** Calls [method] with [delayMillis] once [run] is called.
 *
 *  Results: the method's result.
 */
class DelayedInvoke(
    private val method: suspend (Long) -> Any?,
    private val delayMillis: Long,
) {
    /**
     * @return method's result for delayMillis.
     */
    suspend fun run(): Any? {
        // No waiting happens here; delayMillis is only passed on to method.
        return method(delayMillis)
    }
}
