/*
 * Turns typed or stored text into checked values: an "H:MM" time into minutes since midnight,
 * stored URLs into an ItemListView led by a fixed hotline entry, and a username check.
 */
package app.chat.ui2

import app.account.ItemListView

fun parseTimeMinutes(input: String): Int? {
    val match = Regex("^(\\d{1,2}):(\\d{2})$").find(input) ?: return null
    val hour = match.groupValues[1].toInt()
    val minute = match.groupValues[2].toInt()
    if (minute > 59) return null
    val total = hour * 60 + minute
    // The regex lets hours up to 99 through, so this bound does the limiting: "24:00" gives 1440
    // and passes, while "24:01" gives 1441 and returns null.
    if (total > 24 * 60) return null
    return total
}

fun buildUrlList(
    stored: List<String>,
    canEdit: Boolean
): ItemListView {
    val clean = stored
        .map { it.trim() }
        .filter { it.isNotEmpty() && !OriginFilter.isExcluded(it) }
        .distinctBy { it.lowercase() }
    val persisted = if (canEdit) clean else emptyList()
    val urls = listOf(OriginFilter.HOTLINE) + persisted
    return ItemListView(
        shown = urls,
        canAdd = canEdit,
        canRemove = urls.mapIndexed { i, _ -> canEdit && i > 0 },
        paidLine = if (canEdit) null else "More URLs are a paid feature."
    )
}

/** True for a public username as typed in a search, with or without "@": "@alice_1" passes. */
fun isValidUsername(input: String): Boolean = Regex("^@?[A-Za-z][A-Za-z0-9_]{3,31}$").matches(input.trim())
