/*
 * Draws one contact as a ChatRow, using the slot resolved from the contact's room id as the row
 * index and sending open taps back to the caller.
 */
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
    // onOpen is remembered per contact and handler, so the row keeps the same lambda across
    // recompositions; onMove is a remembered no-op.
    ChatRow(
        chat = contact,
        index = slot,
        onOpen = remember(contact, onSelect) { { onSelect(contact) } },
        onMove = remember { {} },
    )
}
