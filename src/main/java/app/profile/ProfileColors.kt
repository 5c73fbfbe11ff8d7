package app.profile

/** Profile colours as the own server stores them: `#rrggbb`. */
object ProfileColors {
    /** A colour key the server accepts. */
    val keyPattern = Regex("^#?[0-9a-fA-F]{6}$")

    /**
     * The hex of [key] for the light or [dark] palette, or null for no key. On the dark palette a
     * colour too dark to read is lightened halfway to white.
     */
    fun hexFor(key: String?, dark: Boolean): String? {
        if (key == null || !keyPattern.matches(key)) return null
        val rgb = key.removePrefix("#").toInt(16)
        val r = rgb shr 16; val g = (rgb shr 8) and 255; val b = rgb and 255
        if (!dark || (299 * r + 587 * g + 114 * b) / 1000 >= 96) return "#" + key.removePrefix("#").lowercase()
        return "#%02x%02x%02x".format((r + 255) / 2, (g + 255) / 2, (b + 255) / 2)
    }
}
