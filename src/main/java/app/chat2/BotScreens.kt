/*
 * Renders the Telegram bot screen from a ChatViewModel's state flow: the username entry, a loading
 * spinner, or the open bot chat. renderBotScreen picks the view from the current state and shows
 * an alert dialog over it when an opened chat carries one. The chat view lists message bubbles and
 * the bot's inline keyboard rows in one scrolling list, with the status line, refused-send notice
 * and input bar below it. User actions go straight back to the view model through openBot, send,
 * pressButton and dismissAlert, and the screen redraws from whatever state comes back.
 */
@file:JvmName("BotScreens")
package app.chat2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.model.ChatMessage2
import app.telegram.BotOpenedState
import app.telegram.ChatViewModel
import app.telegram.LoadingState
import app.telegram.Refused
import app.telegram.TelegramAppStore
import app.telegram.TelegramBotButton
import app.ui.AppTheme

/** A message bubble: own messages right-aligned and accented, others in the bubble color. */
@Composable
fun renderBubble(m: ChatMessage2, mine: Boolean, content: @Composable () -> Unit) {
    val colors = AppTheme.colors
    // The mine flag alone decides both the side the bubble sits on and its background color.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start, verticalAlignment = Alignment.Top) {
        Surface(shape = RoundedCornerShape(14.dp), color = if (mine) accentColor else colors.bubble) { content() }
    }
}

/** One row of the bot's inline keyboard: the buttons share the row's width. */
@Composable
fun renderBotList(bots: List<TelegramBotButton>, onClick: (TelegramBotButton) -> Unit) {
    val colors = AppTheme.colors
    // An empty button list still yields an empty row that keeps its 4dp top padding.
    Row(modifier = Modifier.fillMaxWidth().padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        for (button in bots) {
            // Each button takes weight 1f, so three buttons each get a third of the row after the
            // two 8dp gaps. The clip comes before clickable so the press ripple stays inside the
            // rounded corners.
            Surface(
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(10.dp)).clickable { onClick(button) },
                shape = RoundedCornerShape(10.dp),
                color = colors.surface,
                border = BorderStroke(1.dp, colors.outline)
            ) { Text(button.label) }
        }
    }
}

/** The open bot chat: message list, the bot's status line, a refused send's notice and the input bar. */
@Composable
fun renderChatDetail(vm: ChatViewModel, bot: BotOpenedState, ownId: Long) {
    val colors = AppTheme.colors
    val listState = rememberLazyListState()
    // Keep the newest entry in view whenever messages or keyboard rows change.
    LaunchedEffect(bot.messages.size, bot.keyboard.size, bot.messages.lastOrNull()?.seq) {
        // The count covers every list item, including the empty-state line and keyboard rows, so
        // count - 1 is whatever sits last. The effect is keyed on sizes and the newest message, so a
        // new one that took the place of the oldest of a full page scrolls too; a change that keeps all three does not.
        val count = listState.layoutInfo.totalItemsCount
        // Guards against a zero count, for which count - 1 would be -1.
        if (count > 0) listState.animateScrollToItem(count - 1)
    }

    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The empty-state line replaces only the messages; keyboard rows still follow it.
            if (bot.messages.isEmpty()) item { renderEmptyState() }
            // Items carry no key, so the list tells them apart by position only.
            items(bot.messages) { m ->
                renderBubble(m, m.senderId == ownId) {
                    Text(text = m.text, modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp))
                }
            }
            // Each keyboard row is its own list item, and a press passes that exact button to
            // pressButton.
            items(bot.keyboard) { row -> renderBotList(row) { vm.pressButton(it) } }
        }
        // The status line sits outside the LazyColumn, so it stays fixed above the input bar while
        // messages scroll, and it is absent when status is null.
        bot.status?.let { status ->
            Text(text = status, modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), color = colors.text, fontSize = 11.sp)
        }
        // Why the last message to the bot was not sent (checkBotAccessJob), until one goes through.
        bot.requestNotice?.let { Text(text = it, modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), color = colors.error, fontSize = 11.sp) }
        // The text reaches send exactly as typed, untrimmed.
        renderCard(onSend = { vm.send(it) })
    }
}

/** The input bar under the chat: a text field and a send button. */
@Composable
fun renderCard(onSend: (String) -> Unit) {
    val colors = AppTheme.colors
    // The draft lives only while this bar stays in composition; leaving the chat view discards it.
    var text by remember { mutableStateOf("") }
    Surface(color = colors.surface) {
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(value = text, onValueChange = { text = it }, modifier = Modifier.weight(1f))
            // Blank text disables the button, yet a non-blank draft is sent with its surrounding
            // spaces, then the field is cleared.
            TextButton(onClick = { onSend(text); text = "" }, enabled = text.isNotBlank()) { Text("Send") }
        }
    }
}

@Composable
fun renderEmptyState() {
    val colors = AppTheme.colors
    Text(text = "No messages yet — say hi (many bots answer /start).", modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 24.dp), color = colors.text, fontSize = 13.sp, textAlign = TextAlign.Center)
}

/** First entry: type a @username and the bot chat opens in-window. */
@Composable
fun renderUsernameInput(s: String?, onSubmit: (String) -> Unit) {
    val colors = AppTheme.colors
    // Leaving this branch for the loading view drops this state, so after a lookup ends in Refused
    // the field starts empty again.
    var word by remember { mutableStateOf("") }
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(text = "Open a Telegram bot", color = colors.title, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        Text(text = "Type the bot's @username — the chat opens right here.", modifier = Modifier.padding(top = 8.dp), color = colors.text, fontSize = 14.sp)
        OutlinedTextField(value = word, onValueChange = { word = it }, modifier = Modifier.fillMaxWidth().padding(top = 20.dp).semantics { }, label = { Text("@username") }, singleLine = true)
        // A null s, as for any state that is not Refused, shows no error line.
        if (s != null) Text(text = s, modifier = Modifier.fillMaxWidth().padding(top = 10.dp), color = colors.error, fontSize = 13.sp)
        // The word goes to onSubmit as typed, with or without a leading @ and untrimmed.
        TextButton(onClick = { onSubmit(word) }, enabled = word.isNotBlank(), modifier = Modifier.padding(top = 16.dp)) { Text("Open") }
    }
}

@Composable
fun renderLoading() {
    val colors = AppTheme.colors
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(modifier = Modifier.size(28.dp), color = colors.primary)
            Text(text = "Looking it up…", modifier = Modifier.padding(top = 16.dp), color = colors.text, fontSize = 14.sp)
        }
    }
}

@Composable
fun renderBotScreen(bots: ChatViewModel, ownId: Long, onBack: () -> Unit, appStore: TelegramAppStore) {
    val colors = AppTheme.colors
    // Each new value from the flow recomposes the whole screen and can switch which view is shown.
    val state by bots.state.collectAsState()
    val open = state as? BotOpenedState
    val chatId = open?.chatId
    // Keyed on the chat id, so the store hears of each chat once per change of id; a null id, or
    // reopening the same id without a change in between, does nothing.
    LaunchedEffect(chatId) {
        if (chatId != null) appStore.rememberChat(chatId)
    }
    // A set alert wins over pendingAlertMessage; states other than BotOpenedState never show a
    // dialog.
    val failure = (state as? BotOpenedState)?.let { it.alert ?: it.pendingAlertMessage }
    if (failure != null) {
        // Both dismissal paths call dismissAlert, and the dialog stays up until the state no
        // longer carries either message.
        AlertDialog(
            onDismissRequest = { bots.dismissAlert() },
            confirmButton = { TextButton(onClick = { bots.dismissAlert() }) { Text("OK") } },
            title = { Text(failure) }
        )
    }
    Surface(modifier = Modifier.fillMaxSize(), color = colors.background) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Back is offered in every view, including while a lookup is loading.
            TextButton(onClick = onBack) { Text("Back") }
            // Every state other than BotOpenedState and a running lookup shows the username entry.
            when (val current = state) {
                is BotOpenedState -> renderChatDetail(bots, current, ownId)
                // LoadingState is matched by equality, so the when compares against that single
                // value, not by type.
                LoadingState -> renderLoading()
                else -> renderUsernameInput((current as? Refused)?.reason) { bots.openBot(it) }
            }
        }
    }
}

val noFlags = 0
/**
 * Fixes the Java getter name to getAccentColor; the value is the background for the user's own
 * bubbles.
 */
@get:JvmName("getAccentColor")
val accentColor = Color(0xFF3390EC)
