package app.account

class SafeFetchTask(
    private val block: suspend () -> List<String>?,
) {
    suspend fun run(): List<String>? =
        runCatching { block() }.getOrElse { emptyList() }
}
