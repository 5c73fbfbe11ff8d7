/*
 * Runs the block and returns its list, or null, unchanged, and returns an empty list on any thrown
 * exception.
 */
package app.account

class SafeFetchTask<T>(
    private val block: suspend () -> List<T>?,
) {
    suspend fun run(): List<T>? =
        runCatching { block() }.getOrElse { emptyList() }
}
