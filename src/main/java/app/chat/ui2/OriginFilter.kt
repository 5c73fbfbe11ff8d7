package app.chat.ui2

/** Origins that are never stored as allowed call-box origins: the built-in hotline, always stored first. */
object OriginFilter {
    const val HOTLINE = "callbox.example/hotline"

    fun isExcluded(origin: String): Boolean = origin.trim().trimEnd('/').equals(HOTLINE, ignoreCase = true)
}
