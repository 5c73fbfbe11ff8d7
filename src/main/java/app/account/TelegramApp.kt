/*
 * Builds the app's root screen: it reads the sign-in state from the graph's inbox and shows either
 * a setup screen or a four-tab layout whose content area can be replaced by an open chat or
 * channel. MainScreen owns the state the layers share and hands it to TabContent as values and
 * callbacks: the open overlay, the sign-in screen flag, a refresh counter and a full-screen cover
 * raised from the chat screen. Layers stacked in one Box draw in order, so the sign-in screen sits
 * above the permission screen, which sits above the cover and the tabs. Back unwinds these layers
 * one at a time.
 */
@file:JvmName("TelegramApp")
package app.account

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui2.ContactsContent
import app.chat.ui2.ContactsScreen
import app.chat.ui2.GraphScreen
import app.chat.ui2.PermissionScreen
import app.chat.ui2.TelegramIcons
import app.chat.ui2.GraphFlowUi
import app.chat.ui2.GraphFlowUi.renderGraphFlow
import app.chat.ui2.showGroupCall
import app.chat.ui2.showTelegramScreen
import app.chat2.ChannelScreen
import app.contacts.DwGraph
import app.telegram.AuthState
import app.telegram.ReadyInfo

// Brand accent used for the logo and for the icon/label of the active tab.
private val selectedTint = Color(0xFF2AABEE)

/**
 * Indexed by tab number, in the same order as TabContent's when on the selected index: 0 shows
 * ContactsScreen, 1 ContactsContent, 2 SettingsScreen and 3 (or any other index) GraphScreen.
 */
private val tabLabels = listOf("Chats", "Contacts", "Settings", "Profile")

/**
 * Shown while the account is not ready. With showButton the button calls onClick; otherwise a
 * notice takes its place and nothing on the screen is clickable.
 */
@Composable
private fun SetupScreen(showButton: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            TelegramIcons.logo(),
            contentDescription = null,
            tint = selectedTint,
            modifier = Modifier.size(72.dp),
        )
        Spacer(Modifier.height(16.dp))
        Text("SuperTelegram", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(24.dp))
        if (showButton) {
            Button(onClick = onClick) { Text("Sign in to Telegram") }
        } else {
            Text(
                "This build isn't set up for SuperTelegram.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

/**
 * Placed first in TabContent's Column, so it sits above the content and pads for the status bar
 * itself. Each of the four items gets a quarter of the 40 dp row through weight(1f).
 */
@Composable
private fun BottomNavBar(selectedIndex: Int, onSelect: (Int) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .statusBarsPadding(),
    ) {
        Row(modifier = Modifier.fillMaxWidth().height(40.dp)) {
        NavItem(
            icon = Icons.AutoMirrored.Filled.Chat,
            label = tabLabels[0],
            selected = selectedIndex == 0,
            modifier = Modifier.weight(1f),
            onClick = { onSelect(0) },
        )
        NavItem(
            icon = Icons.Filled.Contacts,
            label = tabLabels[1],
            selected = selectedIndex == 1,
            modifier = Modifier.weight(1f),
            onClick = { onSelect(1) },
        )
        NavItem(
            icon = Icons.Filled.Settings,
            label = tabLabels[2],
            selected = selectedIndex == 2,
            modifier = Modifier.weight(1f),
            onClick = { onSelect(2) },
        )
        NavItem(
            icon = Icons.Filled.Person,
            label = tabLabels[3],
            selected = selectedIndex == 3,
            modifier = Modifier.weight(1f),
            onClick = { onSelect(3) },
        )
        }
    }
}

/**
 * The passed modifier carries the row weight, and fillMaxSize then makes the whole cell, not just
 * the icon, the click target. The label doubles as the icon's content description.
 */
@Composable
private fun NavItem(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    val tint = if (selected) selectedTint else MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        modifier = modifier.fillMaxSize().clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Icon(icon, contentDescription = label, tint = tint, modifier = Modifier.size(22.dp))
        Text(label, modifier = Modifier.padding(top = 1.dp), color = tint, fontSize = 11.sp)
    }
}

/**
 * openChat seeds the overlay only on first composition, because remember ignores later values.
 * initialTab feeds the tab counter on every composition, but TabContent's selection reads it only
 * once.
 */
@Composable
fun MainScreen(graph: DwGraph, initialTab: Int, openChat: TelegramOverlay.Chat? = null) {
    val auth = graph.inbox
    val authState by auth.authStateFlow.collectAsState()
    var telegramOpen by remember { mutableStateOf(false) }
    var overlay by remember { mutableStateOf<TelegramOverlay?>(openChat) }
    // Bumped to make the chat and contact lists reload.
    var refreshCount by remember { mutableStateOf(0) }
    // Example: initialTab 1 after two refreshes gives tab 3. The lists receive this as tab, so a
    // bump changes their input even when the selected tab stays the same.
    val tab = refreshCount + initialTab
    // Null means no cover. The chat screen sets and clears it through onCallContent, and it draws
    // over everything except the permission and sign-in screens.
    var callContent by remember { mutableStateOf<(@Composable () -> Unit)?>(null) }
    val onCallContent: ((@Composable () -> Unit)?) -> Unit = { callContent = it }
    val pickerState = remember { GroupPickerState() }
    // Opening a chat drops any cover left by the previous chat before switching the overlay.
    val onOpenChat: (Long, String, Boolean) -> Unit = { chatId, title, isChannel ->
        callContent = null
        overlay = TelegramOverlay.Chat(chatId, title, isChannel)
    }

    // Enabled only while something is open, and the order matters. The sign-in screen closes first
    // and bumps the counter so the lists reload. Next goes a cover, then the overlay (chat,
    // channel or permission screen).
    BackHandler(enabled = overlay != null || telegramOpen) {
        when {
            telegramOpen -> {
                telegramOpen = false
                refreshCount++
            }
            callContent != null -> callContent = null
            else -> overlay = null
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // NotConfigured gets no button. Any other state that is not ReadyInfo offers sign-in,
        // which sets the flag for the sign-in layer drawn last in this Box.
        when (authState) {
            is AuthState.NotConfigured -> SetupScreen(showButton = false) {}
            is ReadyInfo -> TabContent(
                graph = graph, initialTab = initialTab, tab = tab, chatOverlay = overlay as? TelegramOverlay.Chat,
                onCallContent = onCallContent,
                pickerState = pickerState,
                onOpenChat = onOpenChat,
                onOpenPermissions = { overlay = ChatHistoryContinuation },
                onCloseChat = {
                    overlay = null
                    callContent = null
                    refreshCount++
                },
                onRefresh = { refreshCount++ },
            )
            else -> SetupScreen(
                showButton = true,
                onClick = { telegramOpen = true },
            )
        }

        if (authState is ReadyInfo) {
            renderGraphFlow(graph, pickerState)
        }
        // The chat screen's menu puts a message to forward into the picker; the open chat is its source.
        val forwardFrom = (overlay as? TelegramOverlay.Chat)?.chatId
        if (authState is ReadyInfo && forwardFrom != null) {
            GraphFlowUi.renderForward(graph, pickerState, forwardFrom)
        }
        if (authState is ReadyInfo) {
            // Composed with the cover, so Back drops it before the chat beneath takes Back (a pending reply, the emoji row).
            if (callContent != null) BackHandler { callContent = null }
            callContent?.invoke()
        }
        // Not tied to authState, so the permission screen stays up even if the state stops being
        // ReadyInfo.
        if (overlay == ChatHistoryContinuation) {
            PermissionScreen(graph, onClose = { overlay = null })
        }
        // Drawn last, so it covers every other layer. Closing it bumps the counter, as Back does.
        if (telegramOpen) {
            showTelegramScreen(auth, onClose = {
                telegramOpen = false
                refreshCount++
            })
        }
    }
}

/**
 * Picks the content area. An open channel or chat takes it over the tab, and the tab keeps its
 * selection underneath for when the chat closes.
 */
@Composable
private fun TabContent(
    graph: DwGraph,
    initialTab: Int,
    tab: Int,
    chatOverlay: TelegramOverlay.Chat?,
    onCallContent: ((@Composable () -> Unit)?) -> Unit,
    pickerState: GroupPickerState,
    onOpenChat: (Long, String, Boolean) -> Unit,
    onOpenPermissions: () -> Unit,
    onCloseChat: () -> Unit,
    onRefresh: () -> Unit,
) {
    // Starts on initialTab. The choice is lost whenever TabContent leaves composition, e.g. when
    // authState stops being ReadyInfo.
    var selected by remember { mutableStateOf(initialTab) }
    Column(modifier = Modifier.fillMaxSize()) {
        // Picking any tab, even the current one, first closes an open chat, which also clears the
        // cover and bumps the counter.
        BottomNavBar(selectedIndex = selected, onSelect = {
            if (chatOverlay != null) onCloseChat()
            selected = it
        })
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // Channels get their own screen without the cover callback, so only non-channel chats
            // can raise a cover.
            if (chatOverlay?.isChannel == true) {
                ChannelScreen(graph.telegram.channels, chatOverlay.chatId, onLeft = onCloseChat, download = graph.telegram::localFileFor, events = graph.telegram.imageLoader)
            } else if (chatOverlay != null) {
                // Keyed by the chat and the account: its saved launchers (the pickers, the microphone's and camera's prompts),
                // whose answer may come after a turn, are then this chat's and not the next chat opened in this place, nor
                // the same chat id's of the next account signed in.
                key(chatOverlay.chatId, graph.telegram.selfId) { showGroupCall(
                    graph = graph, chatId = chatOverlay.chatId, title = chatOverlay.title,
                    onBack = onCloseChat, raiseCover = onCallContent, groupCallFlow = pickerState,
                ) }
            } else {
                // An initialTab outside 0..3 highlights no tab in the bar and falls through to
                // GraphScreen.
                when (selected) {
                    0 -> ContactsScreen(
                        graph = graph, tab = tab,
                        onShowGroups = { selected = 1 },
                        onGroupAction = onOpenChat,
                    )
                    // Contacts always open as non-channel chats, titled with the contact's name.
                    1 -> ContactsContent(
                        graph = graph, tab = tab,
                        onGroupAction = { contact -> onOpenChat(contact.id, contact.name, false) },
                    )
                    2 -> SettingsScreen(graph, onOpenPermissions, onRefresh)
                    else -> GraphScreen(graph = graph)
                }
            }
        }
    }
}
