package app.chat.ui2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LocalPinnableContainer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.OpenFileJob
import chat.model.OpenableDocument
import kotlinx.coroutines.launch

/**
 * A document in a chat bubble: its file name and the message's [text]. A tap fetches the file
 * through [fetcher] and opens it in another app (OpenFileJob); a long press runs [onLongPress].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DocumentItem(document: OpenableDocument, text: String?, fetcher: suspend (Int) -> String?, onLongPress: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val failed = remember(document.id) { mutableStateOf(false) }
    // True while a fetch runs, so further taps start no second one; OpenFileJob clears it.
    val opening = remember(document.id) { mutableStateOf(false) }
    // While it runs the item stays composed when the chat scrolls it away, so the fetch goes on and the file still opens.
    PinWhile(opening.value)
    Column(
        Modifier.combinedClickable(onLongClick = onLongPress) {
            if (!opening.value) {
                opening.value = true
                failed.value = false
                scope.launch { OpenFileJob(fetcher, document, failed, context, opening).run() }
            }
        }.padding(vertical = 4.dp),
    ) {
        Text(document.fileName, fontWeight = FontWeight.SemiBold)
        if (!text.isNullOrBlank()) Text(text, fontSize = 14.sp)
        if (opening.value) Text("Opening\u2026", fontSize = 12.sp)
        if (failed.value) Text("Couldn't open that file.", color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
    }
}

/**
 * While [running], the list item around stays composed (pinned) when its list scrolls it away, as a message that comes
 * does, so what runs in its scope is not cancelled with it.
 */
@Composable
fun PinWhile(running: Boolean) {
    val pinnable = LocalPinnableContainer.current
    DisposableEffect(running) {
        val pin = if (running) pinnable?.pin() else null
        onDispose { pin?.release() }
    }
}
