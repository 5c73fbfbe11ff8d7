package app.telegram

/**
 * Equality compares targets elementwise plus the nullable errorReason.
 */
data class Ready(val targets: List<Any>, val errorReason: String?) : TargetState
