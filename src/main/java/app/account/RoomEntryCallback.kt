/*
 * Adapts a contact-entry listener into a handler that takes a numeric Telegram id and a display
 * label, and drops any entry whose room id does not have the "tg/" form.
 */
package app.account

import chat.model.ContactEntry

internal class RoomEntryCallback(
    val handler: (Long, String) -> Unit,
    private val kind: Int,
) : (ContactEntry) -> Unit {
    override fun invoke(entry: ContactEntry) {
        when (kind) {
            0 -> {
                // Example: "tg/12345" passes 12345; "tg/abc" or "room/7" hits the return, so
                // handler is not called for that entry.
                handler(
                    entry.roomId.takeIf { it.startsWith("tg/") }
                        ?.substring(3)
                        ?.toLongOrNull() ?: return,
                    entry.displayLabel,
                )
            }
            else -> {
                handler(
                    entry.roomId.takeIf { it.startsWith("tg/") }
                        ?.substring(3)
                        ?.toLongOrNull() ?: return,
                    entry.displayLabel,
                )
            }
        }
    }
}
