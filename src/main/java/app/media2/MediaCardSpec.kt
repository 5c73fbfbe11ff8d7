/*
 * Parsed media card: type, key, optional duration and note, text-only flag.
 */
package app.media2

data class MediaCardSpec(
    val type: String,
    val key: String,
    val durationSec: Int? = null,
    val note: String?,
    val textOnly: Boolean = false,
)
