package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import chat.model.ContactEntry
import slots.ContactSlotResolver

@Composable
private fun LazyItemScope.ContactListItem(
    contact: ContactEntry,
    slotResolver: ContactSlotResolver,
    onSelect: (ContactEntry) -> Unit,
) {
    val slot = slotResolver.resolve(contact.roomId)
    // The click lambda is remembered per contact and onSelect. The long-click no-op is remembered
    // once, so it keeps one instance.
    ChatRow(
        row = contact,
        slot = slot,
        onClick = remember(contact, onSelect) { { onSelect(contact) } },
        onLongClick = remember { {} },
    )
}
