package app.telegram

import chat.model.ContactEntry

/**
 * A single chat row. Wraps a [ContactEntry] with a message preview and date.
 */
data class ChatListItem(
    val entry      : ContactEntry,
    val preview    : String?,
    val date       : Int?,
) : ChatSummary {
    /**
     * Identity comes from the wrapped entry's room key, so preview and date never change it.
     */
    override val id          get() = entry.roomId
    override val title       get() = entry.displayLabel
    override val description get() = preview

    override fun toString(): String = "Person(entry=$entry, preview=$preview, date=$date)"
}
