/*
 * Keeps a set of TelegramLink id pairs. When built from a context, the set is loaded from the
 * "links" preference as comma-separated "first|second" entries. Lookups scan the current set, and
 * addLink replaces every link sharing either id before saveLinks publishes the new set and writes
 * it back.
 */
package telegram

import android.content.Context
import android.content.SharedPreferences
import app.contacts.TelegramLink
import java.util.concurrent.CopyOnWriteArraySet

class TelegramLinks {
    @Volatile
    var links: Set<TelegramLink>? = null

    // Shared preferences when built from a context, otherwise an in-memory set.
    val storage: Any?

    constructor() {
        storage = CopyOnWriteArraySet<Any?>()
    }

    constructor(context: Context) {
        val sharedPreferences = context.getSharedPreferences("telegram-links", 0)
        storage = sharedPreferences

        val string = sharedPreferences.getString("links", null)
        links = if (string != null) {
            // Entries without two parsable longs are dropped, so "1|2,x|3" loads one link.
            string.split(',').mapNotNull { group ->
                val strings = group.split("|")
                val firstId = strings.getOrNull(0)?.toLongOrNull()
                val secondId = strings.getOrNull(1)?.toLongOrNull()

                if (firstId != null && secondId != null) TelegramLink(firstId, secondId) else null
            }.toSet()
        } else emptySet()
    }

    fun findByFirstId(firstId: Long): TelegramLink? {
        // Returns the first match in the set's iteration order, or null.
        return links!!.find { it.firstId == firstId }
    }

    fun findBySecondId(secondId: Long): TelegramLink? {
        return links!!.find { it.secondId == secondId }
    }

    fun addLink(firstId: Long, secondId: Long) {
        val links = links!!
        val link = TelegramLink(firstId, secondId)

        saveLinks(
            links
                .filter { it.firstId != link.firstId && it.secondId != link.secondId }
                .toSet() + link
        )
    }

    fun saveLinks(links: Set<TelegramLink>) {
        // The field is updated before the write, and apply() persists asynchronously, so readers
        // see the new set at once.
        this.links = links

        (storage as SharedPreferences).edit()
            .putString("links", links.joinToString(",") { "${it.firstId}|${it.secondId}" })
            .apply()
    }
}
