package app.telegram

/** A category of emoji with a display label. */
data class Category(
    val key: String,
    val label: String,
    val emoji: List<String>,
)
