package app.account

/**
 * Runs [block] to produce the list, or returns an empty list when it fails.
 */
private suspend fun <T> runAndCollect(block: suspend () -> List<T>): List<T> =
    runCatching { block() }.getOrDefault(emptyList())
