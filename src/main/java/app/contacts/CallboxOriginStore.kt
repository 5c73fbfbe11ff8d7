/*
 * Cleans a list of origins and saves it as one newline-joined string in private preferences,
 * replacing the earlier value.
 */
package app.contacts

import android.content.Context
import app.chat.ui2.OriginFilter
import java.util.Locale

class CallboxOriginStore(context: Context) {
    val prefs = context.getSharedPreferences("dw_callbox", Context.MODE_PRIVATE)

    fun saveOrigins(origins: List<String>) {
        val sanitized = origins.map { it.trim() }.filter { it.isNotEmpty() && !OriginFilter.isExcluded(it) }
        // Case is ignored and the first spelling kept, so ["A.com", "a.com"] leaves only "A.com".
        val unique = sanitized.distinctBy { it.lowercase(Locale.ROOT) }
        // The fixed entry always comes first.
        val value = (listOf("callbox.example/hotline") + unique).joinToString("\n")
        prefs.edit().putString("origins", value).apply()
    }
}
