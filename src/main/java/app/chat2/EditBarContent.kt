/*
 * Builds the composable bar for editing a sent message, with a title row whose close button calls
 * onBack, a rounded text field with a length counter and save button, and a status line. The text,
 * saving and error MutableStates are shared. The field writes text, the EditBarSave click handler
 * reads it and sets saving and error, and this UI reads all three on each recomposition to enable
 * controls and pick the status message. While saving, both the field and the save button are
 * disabled.
 */
package app.chat2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.telegram.MessageEditor
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the bar shown while editing a sent message: a title row with cancel,
 * the text field with a save button, and a status line for saving and errors.
 */
internal fun editBarContent(
    colors: AppColors,
    onBack: () -> Unit,
    scope: CoroutineScope,
    edit: MessageEditor,
    chatId: Long,
    messageId: Long,
    onSaved: () -> Unit,
    focusRequester: FocusRequester,
    text: MutableState<String>,
    saving: MutableState<Boolean>,
    error: MutableState<String?>,
): @Composable () -> Unit = {
    Column(
        Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .imePadding()
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 2.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Edit message",
                modifier = Modifier.weight(1f),
                color = colors.text,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            // The description sits on the button and the icon has none, so the control is
            // announced once.
            IconButton(
                onClick = onBack,
                modifier = Modifier.semantics { contentDescription = "Cancel" },
            ) {
                Icon(Icons.Default.Close, contentDescription = null, tint = colors.textMuted)
            }
        }
        // Input row; the field's Surface takes the remaining width via weight, leaving the counter
        // and save button their natural size.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Surface(
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(22),
                color = colors.inputBackground,
            ) {
                // Disabled while saving, so the text cannot change while a save is in flight.
                BasicTextField(
                    value = text.value,
                    onValueChange = { text.value = it },
                    modifier = Modifier.focusRequester(focusRequester),
                    enabled = !saving.value,
                    textStyle = TextStyle(color = colors.text),
                )
            }
            // Telegram allows at most 4096 characters; the counter appears near that limit.
            if (text.value.length > 3800) {
                // Shown only above 3800 characters. Example: 3900 shows "3900/4096" in the muted
                // colour; 4100 shows "4100/4096" in the error colour.
                Text(
                    text = "${text.value.length}/4096",
                    modifier = Modifier.padding(start = 4.dp),
                    color = if (text.value.length > 4096) colors.error else colors.textMuted,
                    fontSize = 10.sp,
                )
            }
            // Whitespace-only text, a length of 4097 or more, or a save in progress disables the
            // button; exactly 4096 characters is allowed.
            val canSave = !saving.value && text.value.isNotBlank() && text.value.length <= 4096
            FilledIconButton(
                onClick = remember(scope, edit, chatId, messageId, onSaved) {
                    EditBarSave(scope, edit, chatId, messageId, onSaved, saving, error, text)
                },
                modifier = Modifier
                    .padding(horizontal = 6.dp)
                    .semantics { contentDescription = "Save" },
                enabled = canSave,
                colors = IconButtonDefaults.filledIconButtonColors(
                    containerColor = SaveButtonColor,
                    contentColor = Color.White,
                    disabledContainerColor = Color.Gray,
                    disabledContentColor = Color.LightGray,
                ),
            ) {
                Icon(Icons.Default.Check, contentDescription = null)
            }
        }
        // error holds either a known code or the failure message stored by EditBarSave.
        val code = error.value
        // "Saving" takes precedence over any stored error.
        val status =
            if (saving.value) {
                "Saving\u2026"
            } else {
                // Known codes map to fixed messages. Any other text is wrapped, so a failure
                // without a message shows "Not saved (edit failed)."
                when (code) {
                    null -> null
                    "too_long" -> "Telegram caps messages at 4096 characters."
                    "empty" -> "The message can't be empty."
                    "not_mine" -> "You can only edit messages you sent."
                    "not_text" -> "Only text messages can be edited."
                    "network" -> "Couldn't reach Telegram \u2014 try again."
                    "edit_window" -> "SuperTelegram won't let you edit that now."
                    else -> "Not saved ($code)."
                }
            }
        // With no save running and no error, no status line is drawn and the bar is shorter.
        if (status != null) {
            // Muted colour while saving and error colour for failures.
            Text(
                text = status,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 6.dp),
                color = if (saving.value) colors.textMuted else colors.error,
                fontSize = 12.sp,
            )
        }
    }
}
