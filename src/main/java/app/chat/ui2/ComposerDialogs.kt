/*
 * Supplies the composer's extra pieces: a square stop icon built on first use, a poll form dialog
 * and a sticker picker dialog. The poll form keeps its question and option texts in remembered
 * state. Each recomposition derives the filled options from that state, and both the Create
 * button's enabled check and the payload sent to onCreate use them. The sticker picker keeps a
 * nullable list: null while loading, then whatever the load returned, and the dialog body switches
 * on that value.
 */
package app.chat.ui2

import app.account.ButtonContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.telegram.TdClient2
import app.telegram.loadStickers
import org.drinkless.tdlib.TdApi

/** The recording bar's stop button: a filled square. */
val StopIcon: ImageVector by lazy {
    // The 24 by 24 viewport matches the 24 dp size, so one path unit is one dp.
    ImageVector.Builder("Stop", 24.dp, 24.dp, 24f, 24f).path(fill = SolidColor(androidx.compose.ui.graphics.Color.Black)) {
        // The square runs from 6 to 18 on both axes: a 12-unit block centred in the box with a
        // 6-unit margin on every side.
        moveTo(6f, 6f)
        lineTo(18f, 6f)
        lineTo(18f, 18f)
        lineTo(6f, 18f)
        close()
    }.build()
}

/**
 * The composer's poll form: a question and two to ten options ("Add option" adds a field). Create
 * is offered once the question and at least two options hold text; [onCreate] gets them trimmed,
 * blank options left out.
 */
@Composable
fun PollDialog(onCreate: (String, List<String>) -> Unit, onDismiss: () -> Unit) {
    // Remembered so that typed text survives recomposition.
    val question = remember { mutableStateOf("") }
    // Starts with two empty fields, the least a poll accepts; a state list makes index writes and
    // adds trigger recomposition.
    val options = remember { mutableStateListOf("", "") }
    // Example: options "  Red ", "" and "Blue" give "Red" and "Blue", so size is 2 and Create is
    // enabled once the question is not blank.
    val filled = options.map { it.trim() }.filter { it.isNotEmpty() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("New poll") },
        text = {
            Column {
                TextField(question.value, { question.value = it }, Modifier.fillMaxWidth(), placeholder = { Text("Question") })
                // Each field writes back by its own index; fields are never removed, so the
                // indices stay valid.
                options.forEachIndexed { index, option ->
                    TextField(
                        option,
                        { options[index] = it },
                        Modifier.fillMaxWidth().padding(top = 4.dp),
                        placeholder = { Text("Option ${index + 1}") },
                    )
                }
                // The button disappears once there are ten fields; blank ones among them still
                // count toward that cap.
                if (options.size < 10) TextButton(onClick = { options.add("") }) { Text("Add option") }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onCreate(question.value.trim(), filled) },
                enabled = question.value.isNotBlank() && filled.size >= 2,
            ) { Text("Create") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { ButtonContent.CancelButton(this) } },
    )
}

/**
 * The installed stickers, each shown by its emoji; a tap hands it to [onPick]. They load through
 * [load] when given (a group target's own list), else from the hub [conduit].
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StickerPicker(
    conduit: TdClient2?,
    onPick: (TdApi.Sticker) -> Unit,
    onDismiss: () -> Unit,
    load: (suspend () -> List<TdApi.Sticker>)?,
) {
    // Null means still loading, which is kept apart from an empty list that means nothing is
    // installed.
    val stickers = remember { mutableStateOf<List<TdApi.Sticker>?>(null) }
    // Keyed on Unit, so it loads once while the picker stays composed; a later change to load or
    // conduit does not reload.
    LaunchedEffect(Unit) {
        // When load is given, its list is used even if empty, because its result is non-null. With
        // neither load nor conduit the list is empty.
        stickers.value = load?.invoke() ?: conduit?.loadStickers().orEmpty()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Stickers") },
        text = {
            val loaded = stickers.value
            when {
                loaded == null -> Text("Loading…", fontSize = 13.sp)
                loaded.isEmpty() -> Text("No stickers installed.", fontSize = 13.sp)
                else -> FlowRow {
                    loaded.forEach { sticker ->
                        TextButton(onClick = { onPick(sticker) }, shape = RoundedCornerShape(8.dp)) {
                            // A sticker with an empty emoji shows the word instead of a blank
                            // button.
                            Text(sticker.emoji.ifEmpty { "Sticker" }, fontSize = 28.sp)
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
    )
}
