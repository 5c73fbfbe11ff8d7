package app.collections

/** "H:MM" or "HH:MM" as minutes since midnight ("9:30" gives 570, "24:00" passes), else null. */
fun String.parseTimeMinutes(): Int? {
    val match = Regex("^(\\d{1,2}):(\\d{2})$").find(this) ?: return null
    val minute = match.groupValues[2].toInt()
    val total = match.groupValues[1].toInt() * 60 + minute
    return if (minute > 59 || total > 24 * 60) null else total
}
