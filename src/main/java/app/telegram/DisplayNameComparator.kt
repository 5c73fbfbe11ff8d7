/*
 * Orders list items case-insensitively by their shown name. Kind 0 compares forward targets by
 * title, 1 contacts by label, 2 users by displayName, and any other kind group rows by title; each
 * pair is lowercased and passed to d5_2.a.
 */
package app.telegram

import chat.model.ContactEntry
import app.chat.ui.d5_2
import org.drinkless.tdlib.TdApi

class DisplayNameComparator(private val kind: Int) : java.util.Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        when (kind) {
            0 -> {
                val left = (o1 as TelegramForwardTarget).title.lowercase()
                val right = (o2 as TelegramForwardTarget).title.lowercase()
                return d5_2.a(left, right)
            }
            1 -> {
                val left = (o1 as ContactEntry).displayLabel.lowercase()
                val right = (o2 as ContactEntry).displayLabel.lowercase()
                return d5_2.a(left, right)
            }
            2 -> {
                val left = displayName(o1 as TdApi.User).lowercase()
                val right = displayName(o2 as TdApi.User).lowercase()
                return d5_2.a(left, right)
            }
        }
        // Reached for every kind other than 0, 1 and 2; both arguments must be TelegramGroupRow or
        // the cast throws.
        val left = (o1 as TelegramGroupRow).title.lowercase()
        val right = (o2 as TelegramGroupRow).title.lowercase()
        return d5_2.a(left, right)
    }
}
