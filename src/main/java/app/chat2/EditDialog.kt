package app.chat2

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import app.telegram.MessageEditor
import app.theme.AppTheme
import kotlinx.coroutines.CoroutineScope

val AccentBlue = Color(0xFF3390EC)

/** The edit bar's save button. */
val SaveButtonColor = AccentBlue

/** The accent icons of [editLabelContent]. */
val IconAccent = AccentBlue

/** The round action buttons of [ItemSelectorContent]. */
val TELEGRAM_BLUE = AccentBlue

@Composable
@JvmName("EditDialog")
fun EditMessageBar(
    edit: MessageEditor,
    chatId: Long,
    messageId: Long,
    initialText: String,
    onSaved: () -> Unit,
    onCancel: () -> Unit,
    // The TDLib side's (TelegramRepository.scope), as the composer's photo sends: Back while a save waits for Telegram does not lose it.
    scope: CoroutineScope,
) {
    val colors = AppTheme.current()
    // Keyed on the message, so Edit on another message while the bar is open takes that message's text.
    val textState = remember(messageId) { mutableStateOf(initialText) }
    val isSaving = remember(messageId) { mutableStateOf(false) }
    val errorState = remember(messageId) { mutableStateOf<String?>(null) }
    // A save closes the bar only while it still shows the saved message, not another opened meanwhile (nor after it left).
    val shown = remember { mutableStateOf<Long?>(null) }.apply { value = messageId }
    DisposableEffect(Unit) { onDispose { shown.value = null } }
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once when the bar enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Surface(color = colors.background) {
        // All editing state is created here and passed down, so the content holds no state of its
        // own.
        editBarContent(
            colors,
            onCancel,
            scope,
            edit,
            chatId,
            messageId,
            { if (shown.value == messageId) onSaved() },
            focusRequester,
            textState,
            isSaving,
            errorState,
        )()
    }
}
