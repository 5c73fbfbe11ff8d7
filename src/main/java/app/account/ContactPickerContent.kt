/*
 * Renders a picker for linking a person to a contact, in mode 0 or any other mode, which uses
 * "tg/" room ids. It reads the shared contacts state and shows a loading text while it is null, an
 * empty-list message when it is empty, and otherwise up to 16 rows. Each row resolves a numeric
 * target id for its mode and passes it to onSelect when tapped.
 */
package app.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.appColors
import chat.model.ContactEntry

@Composable
fun ContactPickerContent(
    mode: Int,
    contacts: MutableState<List<ContactEntry>?>,
    selectedId: String?,
    onSelect: (Long?) -> Unit,
) {
    Column {
        Text(
            text = if (mode == 0) "Pick who this person is on SuperTalk. One link per contact; you can unlink anytime."
                else "Pick who this person is on Telegram. One link per contact; you can unlink anytime.",
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(8.dp))
        val loaded = contacts.value
        when {
            loaded == null -> Text("Loading…", fontSize = 13.sp)
            loaded.isEmpty() -> Text(
                text = if (mode == 0) "No mutual SuperTalk contacts yet."
                    else "No Telegram contacts yet — connect Telegram and add contacts there first.",
                fontSize = 13.sp,
            )
            else -> {
                Column {
                    // Only the first 16 contacts are shown, and the rest are not reachable from
                    // this list.
                    loaded.take(16).forEach { c ->
                        val selected = selectedId != null && c.displayLabel.equals(selectedId, ignoreCase = true)
                        // Mode 0 asks contactUserId with -1L and the room id. Other modes need a
                        // "tg/<number>" room id: "tg/12345" gives 12345, while "tg/abc" or
                        // "room/5" give null.
                        val targetId: Long? = when (mode) {
                            0 -> contactUserId(-1L, c.roomId)
                            else -> c.roomId.takeIf { it.startsWith("tg/") }?.substring(3)?.toLongOrNull()
                        }
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // Selection compares displayLabel with selectedId, ignoring case, so
                            // the dot and the "✓ Linked" text follow a label match, not an id
                            // match.
                            if (selected) {
                                Box(Modifier.size(7.dp).clip(CircleShape).background(appColors().accent))
                                Spacer(Modifier.width(6.dp))
                            }
                            // Disabled when targetId is null, so a tap on this button always
                            // passes onSelect a resolved id.
                            Button(onClick = { onSelect(targetId) }, modifier = Modifier.weight(1f), enabled = targetId != null) {
                                when (mode) {
                                    // Mode 0 shows the linked marker as trailing text, and the
                                    // other mode shows it as the snippet.
                                    0 -> ContactRow(c, "Seen in SuperTalk…", trailing = if (selected) "✓ Linked" else null)
                                    else -> ContactRow(c, "Telegram contact", snippet = if (selected) "✓ Linked" else null)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
