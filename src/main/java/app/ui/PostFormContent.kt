/*
 * Lays out a post edit form from top to bottom: title, body and link fields, a photo row, an
 * optional pending-photo hint, a Save button and an optional note. Each field writes straight into
 * a MutableState owned by the caller, so the caller reads the current values from those states
 * when onSubmit fires. Nothing here saves or uploads anything itself; every action is a callback
 * passed in.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.model.HoursRecord
import app.theme.AppColors

/**
 * Holds no state of its own besides the constructor values. hasNewPhoto, note and photo are fixed
 * vals, so showing different values needs a new instance.
 */
class PostFormContent(
    private val hasNewPhoto: Boolean,
    private val style: AppColors,
    private val onSubmit: () -> Unit,
    private val note: String?,
    private val titleState: MutableState<String>,
    private val bodyState: MutableState<String>,
    private val linkState: MutableState<String>,
    private val onRemovePhoto: () -> Unit,
    private val photo: HoursRecord,
    private val onUploadPhoto: () -> Unit,
    private val onCancel: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            OutlinedTextField(
                value = titleState.value,
                onValueChange = { titleState.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Title") },
                singleLine = true
            )
            OutlinedTextField(
                value = bodyState.value,
                onValueChange = { bodyState.value = it },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                label = { Text("Body") },
                minLines = 2
            )
            OutlinedTextField(
                value = linkState.value,
                onValueChange = { linkState.value = it },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                label = { Text("Link") },
                singleLine = true
            )
            Row(
                Modifier.fillMaxWidth().padding(top = 10.dp),
                Arrangement.Start,
                Alignment.CenterVertically
            ) {
                Text("Photo", Modifier.weight(1f), color = style.primaryText, fontSize = 13.sp)
                // Worked cases: with hasNewPhoto true, the row shows Remove and Cancel whatever
                // photoUrl is. With it false and photoUrl set, the row shows Upload photo and
                // Cancel. With it false and photoUrl null, the row shows only Cancel.
                if (hasNewPhoto) {
                    TextButton(onRemovePhoto) {
                        Text("Remove")
                    }
                } else if (photo.photoUrl != null) {
                    TextButton(onUploadPhoto) {
                        Text("Upload photo")
                    }
                }
                TextButton(onCancel) {
                    Text("Cancel")
                }
            }
            // This hint appears under the same condition as Remove, so it shows only while a new
            // photo is pending.
            if (hasNewPhoto) {
                Text(
                    "A new photo is ready — it uploads when you save.",
                    color = style.secondaryText,
                    fontSize = 11.sp
                )
            }
            TextButton(onSubmit) {
                Text("Save")
            }
            // A null note draws nothing. Any non-null string, even an empty one, still adds the
            // padded Text.
            if (note != null) {
                Text(note, modifier = Modifier.padding(top = 6.dp), color = style.noteText, fontSize = 12.sp)
            }
        }
    }
}
