/*
 * Renders a Telegram search screen in two modes: a chat search while no chat is selected, and a
 * message search inside the selected chat. SearchScreen collects the TelegramSearch state flow and
 * chooses what to draw from its loading, error and hit fields. It sends queries and chat selection
 * back through searchChats, searchMessages, openChat and closeChat. The text in the query boxes
 * lives only in this screen, while the hits live in the shared state. The leaf composables draw
 * single rows and captions, and chatLabel and errorMessage turn data into display strings.
 */
@file:JvmName("ChatComposables")
package app.chat.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.update
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.telegram.ChatKind
import app.telegram.ChatSearchHit
import app.telegram.TelegramMessageHit
import app.telegram.TelegramSearch
import app.ui.AppTheme

// Telegram search screen with its leaf composables and pure helpers.

@Composable
fun ChatRow(hit: ChatSearchHit, onClick: () -> Unit) {
    // The whole padded row is the click target, and the subtitle line comes from chatLabel.
    val c = AppTheme.colors
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 12.dp)) {
        Text(
            hit.title,
            color = c.primaryText,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(chatLabel(hit), color = c.onSurfaceVariant, fontSize = 13.sp)
    }
}

/**
 * Shows a small spinner beside the text, and SearchScreen shows it while a search is loading.
 */
@Composable
fun EmptyStateView(text: String) {
    val c = AppTheme.colors
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(Modifier.size(18.dp), color = c.clay)
        Spacer(Modifier.size(12.dp))
        Text(text, color = c.onSurfaceVariant, fontSize = 14.sp)
    }
}

/**
 * Muted full-width line, used for the "nothing found" captions.
 */
@Composable
fun CaptionText(text: String) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp),
        color = AppTheme.colors.onSurfaceVariant,
        fontSize = 14.sp,
    )
}

/**
 * Used to show error messages after errorMessage has turned a code into text.
 */
@Composable
fun BodyText(text: String) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
        color = AppTheme.colors.bodyText,
        fontSize = 13.sp,
        lineHeight = 18.sp,
    )
}

@Composable
fun MessageBubble(msg: TelegramMessageHit, onClick: () -> Unit) {
    val c = AppTheme.colors
    // Keyless remember builds the formatter once for this bubble's time in composition, so the
    // default locale is read only at first composition.
    val date = remember {
        SimpleDateFormat("MMM d, h:mm a", Locale.getDefault())
    }
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 12.dp)) {
        // dateMs is read as epoch milliseconds, so in an English locale it prints as, for example,
        // "Mar 5, 3:07 PM".
        Text(
            date.format(Date(msg.dateMs)),
            color = c.mutedText,
            fontSize = 12.sp,
        )
        // The message is cut to two lines with an ellipsis, so long messages don't stretch the
        // list.
        Text(
            msg.text,
            color = c.onSurface,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
fun SearchField(label: String, value: String, onValueChange: (String) -> Unit, onSearch: () -> Unit) {
    // A search runs only on the keyboard's Search action, since typing only calls onValueChange.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .semantics { contentDescription = label },
        label = { Text(label) },
        leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
        trailingIcon = {
            if (value.isNotEmpty()) {
                // The clear button appears only when there is text, and it empties the box without
                // calling onSearch, so the hits already shown stay.
                IconButton(onClick = { onValueChange("") }) {
                    Icon(Icons.Outlined.Close, contentDescription = null)
                }
            }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        singleLine = true,
    )
}

@Composable
fun SearchScreen(
    search: TelegramSearch,
    onBack: () -> Unit,
    onOpenMessage: (ChatSearchHit, TelegramMessageHit) -> Unit,
) {
    val c = AppTheme.colors
    // Every emission of uiFlow recomposes the screen with the new state.
    val state by search.uiFlow.collectAsState()
    // submitted tells "not searched yet" apart from "searched and found nothing". Before the first
    // search an empty hit list draws an empty LazyColumn rather than the "No chats found."
    // caption.
    var query by remember { mutableStateOf("") }
    var submitted by remember { mutableStateOf(false) }
    val selected = state.selected
    // The in-chat query starts over whenever another chat is opened.
    var chatQuery by remember(selected?.chatId) { mutableStateOf("") }
    var chatSubmitted by remember(selected?.chatId) { mutableStateOf(false) }
    // The hits are the repository's, the boxes this screen's: leaving drops the hits (and an answer still on its way),
    // so the screen opened again, its boxes empty, shows none of an earlier query.
    DisposableEffect(search) {
        // All three steps run when the screen leaves composition. Resetting chatLoading to false
        // means a reopened screen never starts on a spinner.
        onDispose {
            search.closeChat()
            search.requestSeq.incrementAndGet()
            search.uiState.update { it.copy(chatLoading = false, chatError = null, chatHits = emptyList()) }
        }
    }
    Surface(modifier = Modifier.fillMaxSize(), color = c.background) {
        Column(Modifier.fillMaxSize()) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            // Only the error for the current mode is shown: chatError in the chat list and
            // messageError inside a chat.
            val error = if (selected == null) state.chatError else state.messageError
            if (selected == null) {
                SearchField("Search chats", query, { query = it }) {
                    submitted = true
                    search.searchChats(query)
                }
                when {
                    // The branch order gives the priority: loading, then error, then empty
                    // caption, then list. For example, submitted true, not loading, no error and
                    // no hits shows "No chats found.".
                    state.chatLoading -> EmptyStateView("Searching\u2026")
                    error != null -> BodyText(errorMessage(error))
                    submitted && state.chatHits.isEmpty() -> CaptionText("No chats found.")
                    else -> LazyColumn {
                        // Tapping a hit hands it to openChat, and the screen switches mode only
                        // when the state's selected field changes.
                        items(state.chatHits) { hit -> ChatRow(hit) { search.openChat(hit) } }
                    }
                }
            } else {
                // The selected chat stays at the top as a header, and tapping it calls closeChat.
                ChatRow(selected) { search.closeChat() }
                SearchField("Search in chat", chatQuery, { chatQuery = it }) {
                    chatSubmitted = true
                    // The search is scoped to the selected chat, which is passed along with the
                    // in-chat text.
                    search.searchMessages(selected, chatQuery)
                }
                when {
                    state.messageLoading -> EmptyStateView("Searching\u2026")
                    error != null -> BodyText(errorMessage(error))
                    chatSubmitted && state.messageHits.isEmpty() -> CaptionText("No messages found.")
                    else -> LazyColumn {
                        // The caller gets both the chat and the message, so it can open the
                        // message in context.
                        items(state.messageHits) { msg -> MessageBubble(msg) { onOpenMessage(selected, msg) } }
                    }
                }
            }
        }
    }
}

fun chatLabel(h: ChatSearchHit): String {
    return when {
        h.kind == ChatKind.PERSON && h.username != null -> "@${h.username}"
        h.kind == ChatKind.PERSON -> "Person"
        h.kind == ChatKind.CHANNEL -> "Channel"
        else -> "Group"
    }
}

/**
 * A null code gives an empty string. Codes with no match fall back by prefix: "td_500" gives
 * "Telegram refused the search (td_500)." and "timeout" gives "That didn't work (timeout).".
 */
internal fun errorMessage(code: String?): String = if (code == null) "" else when (code) {
    "td_429" -> "Too many searches — wait a moment and try again."
    "td_400" -> "Telegram rejected that search — check what you typed."
    "network" -> "Couldn't reach Telegram — check the connection and try again."
    else -> if (code.startsWith("td_")) "Telegram refused the search ($code)." else "That didn't work ($code)."
}
