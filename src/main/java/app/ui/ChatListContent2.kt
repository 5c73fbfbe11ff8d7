/*
 * Shows a tabbed chat list in Jetpack Compose. ChatListScreen loads the inbox home and the
 * Telegram chats as produced state, marks mutual contacts, and passes everything to ChatSection.
 * ChatSection holds the search, menu, dialog and swipe state and draws one of four tab bodies
 * chosen by a tab number. In the chats tab each row is a ChatSelectionItem: a ChatRow inside an
 * ExpandableCard, where a horizontal drag reveals Move and Leave actions. One openedKey string,
 * shared by all rows, lets a single row be open at a time. Folder headers toggle a saveable set of
 * collapsed folder ids, and each dialog appears while its nullable target state is set and closes
 * when that state is cleared.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.chat.ui.showContactsScreen
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.model.ContactEntry
import chat.model.ContactFolder2
import app.chat.ContactLink
import chat.model.ContactSource
import app.chat.InboxHome
import app.data.InboxApi
import app.settings.ChatListOptions
import app.theme.AppTheme
import kotlinx.coroutines.launch

/**
 * Shared constants; ExpandableCard takes its action panel background from the two tints below.
 */
object ChatListContent2 {
    const val NO_FLAG = 0
    val tintPrimary   = Color(0xFF3390EC)
    /**
     * Action panel background used by ExpandableCard when the theme is light.
     */
    val tintSecondary = Color(0xFFD8E8F8)
    /**
     * Action panel background used by ExpandableCard when AppTheme.isDark is true.
     */
    val tintMuted     = Color(0xFF1C3550)

}

/**
 * Card for one chat: display label over username, each cut to one line, with a small source label
 * at the end for Telegram rooms. A tap calls onOpen and a long press calls onMove.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatRow(chat: ContactEntry, index: Int, onOpen: () -> Unit, onMove: () -> Unit) {
    // Picks what screen readers announce: the username for non-contacts, the display label for
    // contacts.
    val notContact  = !chat.isContact
    val isTg        = chat.roomKind == ContactSource.TELEGRAM
    val c = AppTheme.colors

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onLongClick = onMove, onClick = onOpen)
            .semantics { contentDescription = if (notContact) chat.username else chat.displayLabel },
        shape = RoundedCornerShape(12.dp),
        color = c.card,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all width left after the optional source label,
            // which keeps that label pinned to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(chat.displayLabel, color = c.primary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Text(chat.username, color = c.secondary, fontSize = 12.sp, maxLines = 1)
            }
            if (isTg) {
                Text("Telegram", color = c.accent, fontSize = 11.sp)
            }
        }
    }
}

/**
 * Loads the data for ChatSection and adjusts it. Until the inbox home has loaded, it draws only an
 * empty background box in place of the list.
 */
@Composable
fun ChatListScreen(
    repository: InboxApi,
    onOpen: (ContactEntry) -> Unit,
    onNewChat: () -> Unit,
    onAddContact: () -> Unit,
    options: ChatListOptions,
    modifier: Modifier,
    refreshKey: Int,
    mutualUsernames: Set<String>,
    onCreateFolder: (String) -> Unit,
    onDeleteFolder: (ContactFolder2) -> Unit,
    onMoveToFolder: (ContactEntry, Long?) -> Unit,
    telegramLinked: Boolean,
    onLinkTelegram: () -> Unit,
    onUnlinkTelegram: () -> Unit,
    loadTelegram: (suspend () -> Pair<List<ContactEntry>, ConnectionState>)?,
    hiddenRooms: Set<String>,
    onLeave: (ContactEntry) -> Unit,
    ) {
    // Saveable, so the chosen tab survives configuration changes. Numbers: 0 chats, 1 phone
    // contacts (the else branch), 2 contacts, 3 Telegram.
    var selectedTab by rememberSaveable { mutableStateOf(0) }
    // Counter used only as a produceState key; bumping it reruns the Telegram loader.
    var telegramReload by remember { mutableStateOf(0) }

    // produceState reruns home() when repository or refreshKey changes. Its state is remembered
    // across restarts, so the previous home stays on screen until the new one arrives; null
    // appears only before the first load.
    val home by produceState<InboxHome?>(null, repository, refreshKey) {
        value = repository.home()
    }
    // Restarts on refresh, on linking or unlinking, when a loader appears or goes away, and each
    // time tab 3 is selected. When not linked or no loader is given the list is empty and done
    // loading, so the tab offers Link Telegram and keeps no chats of an account unlinked.
    val (telegramChats, telegramState) = produceState(
        Pair(emptyList<ContactEntry>(), ConnectionState.LOADING),
        refreshKey,
        telegramLinked,
        loadTelegram != null,
        telegramReload,
    ) {
        val load = loadTelegram
        if (telegramLinked && load != null) {
            // On a restart the earlier pair stays until load() returns, so LOADING and its spinner
            // appear only before the first result, not on later reloads.
            value = load()
        } else {
            // DISCONNECTED with an empty list makes tab 3 skip the spinner and show the Link
            // Telegram button.
            value = Pair(emptyList(), ConnectionState.DISCONNECTED)
        }
    }.value

    // Null until the first home() result arrives.
    val contacts = home?.contacts
    // Contacts named in mutualUsernames are shown as mutual.
    val chats = remember(contacts, mutualUsernames) {
        // The username match ignores case. Only a contact whose link was not yet mutual is copied,
        // with its since value kept; every other entry is passed through as the same object.
        // Example: username "Ana", set {"ana"}, link.mutual false → ContactLink(true, since). A
        // non-contact with the same match stays unchanged.
        contacts?.map { chat ->
            val mutual = chat.link.mutual || mutualUsernames.any { it.equals(chat.username, ignoreCase = true) }
            // True only when the flag flips from false to true for a contact.
            if (chat.isContact && mutual != chat.link.mutual) {
                chat.copy(link = ContactLink(true, chat.link.since))
            } else {
                chat
            }
        }
    }

    // Local copy because a delegated property like home cannot be smart cast in the null check
    // below.
    val loaded = home
    if (chats != null && loaded != null) {
        // Tab changes go through the lambda passed as onTabSelected. Choosing tab 3, even while it
        // is already shown, bumps telegramReload and so reloads Telegram chats.
        ChatSection(
            chats            = chats,
            onOpen           = onOpen,
            onNewChat        = onNewChat,
            onAddContact     = onAddContact,
            options          = options,
            modifier         = modifier,
            folders          = loaded.folders,
            onCreateFolder   = onCreateFolder,
            onDeleteFolder   = onDeleteFolder,
            onMoveToFolder   = onMoveToFolder,
            telegramLinked   = telegramLinked,
            onLinkTelegram   = onLinkTelegram,
            onUnlinkTelegram = onUnlinkTelegram,
            telegramChats    = telegramChats,
            telegramState    = telegramState,
            selectedTab      = selectedTab,
            onTabSelected    = { tab ->
                selectedTab = tab
                if (tab == 3) telegramReload++
            },
            hiddenRooms      = hiddenRooms,
            onLeave          = onLeave,
        )
    }
    else Box(modifier = Modifier.fillMaxSize().background(AppTheme.colors.background))
}

/**
 * Folder header row: folder name with a right arrow while collapsed and a down arrow while open.
 * In ChatSection a tap toggles the collapse and a long press asks to delete the folder.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ContactRow(contact: ContactFolder2, collapsed: Boolean, onClick: () -> Unit, onLongClick: () -> Unit) {
    val colors = AppTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .semantics { contentDescription = contact.name }
            .padding(start = 4.dp, top = 8.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            if (collapsed) Icons.Filled.KeyboardArrowRight else Icons.Filled.KeyboardArrowDown,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = colors.secondary,
        )
        Text(
            contact.name,
            modifier = Modifier.padding(start = 4.dp),
            color = colors.secondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

}

/**
 * Holds all list UI state and draws the tabs. The shown tab is selectedTab when given, else its
 * own saveable localTab. A tab click goes to onTabSelected when it is given, else it sets
 * localTab. Tab 0 filters out hiddenRooms and uses swipe rows. Tab 2 lists non-Telegram chats as
 * plain rows. Tab 3 lists telegramChats. Every other number shows the phone contacts screen.
 */
@Composable
fun ChatSection(
    chats: List<ContactEntry>,
    onOpen: (ContactEntry) -> Unit,
    onNewChat: () -> Unit,
    onAddContact: () -> Unit,
    options: ChatListOptions,
    modifier: Modifier,
    folders: List<ContactFolder2>,
    onCreateFolder: (String) -> Unit,
    onDeleteFolder: (ContactFolder2) -> Unit,
    onMoveToFolder: (ContactEntry, Long?) -> Unit,
    telegramLinked: Boolean,
    onLinkTelegram: () -> Unit,
    onUnlinkTelegram: () -> Unit,
    telegramChats: List<ContactEntry>,
    telegramState: ConnectionState,
    selectedTab: Int?,
    onTabSelected: ((Int) -> Unit)?,
    hiddenRooms: Set<String>,
    onLeave: (ContactEntry) -> Unit,
    ) {
    val colors = AppTheme.colors
    // Search state is shared by tabs 0 and 2, so a query typed in one also filters the other. It
    // is remembered but not saveable, so a configuration change drops it.
    var searchOpen by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    var menuExpanded by remember { mutableStateOf(false) }
    var showCreateFolder by remember { mutableStateOf(false) }
    // Each nullable target below shows its dialog while it is non-null; every dialog button or
    // dismissal sets it back to null.
    var moveTarget by remember { mutableStateOf<ContactEntry?>(null) }
    var leaveTarget by remember { mutableStateOf<ContactEntry?>(null) }
    var swipeLeaveTarget by remember { mutableStateOf<ContactEntry?>(null) }
    var folderToDelete by remember { mutableStateOf<ContactFolder2?>(null) }
    var localTab by rememberSaveable { mutableStateOf(0) }
    // When selectedTab is given, localTab is ignored for display.
    val tab = selectedTab ?: localTab
    // Keeps the phone contacts screen's saveable state under the key "device-contacts" while
    // another tab replaces it, so returning to tab 1 restores it.
    val stateHolder = rememberSaveableStateHolder()
    // Ids of collapsed folders, saveable and shared by tabs 0 and 2. A header tap adds or removes
    // its id.
    var collapsedFolders by rememberSaveable { mutableStateOf(emptySet<Long>()) }
    // A new query, or a folder collapsed or opened, closes the open row, which it may leave out of the list.
    var openedKey by remember(query, collapsedFolders) { mutableStateOf<String?>(null) }
    // Given only to the tab 0 list, so only scrolling that list closes an open swipe row.
    val listState = rememberLazyListState()

    // Close an opened swipe row once the list scrolls.
    LaunchedEffect(listState.isScrollInProgress) {
        // The effect reruns on each change of the scrolling flag; only the start of a scroll
        // clears openedKey.
        if (listState.isScrollInProgress) openedKey = null
    }

    // Drops rooms whose roomKey is in hiddenRooms, then keeps chats whose label or username
    // contains the trimmed, lower-cased query. Example: query "  Bo " becomes "bo" and matches
    // label "Bob" and username "robo". An empty or blank query keeps all unhidden chats.
    val visibleChats = remember(chats, query, hiddenRooms) {
        val unhidden = chats.filter { !hiddenRooms.contains(it.roomKey) }
        val needle = query.trim().lowercase()
        if (needle.isEmpty()) {
            unhidden
        } else {
            unhidden.filter { it.displayLabel.lowercase().contains(needle) || it.username.lowercase().contains(needle) }
        }
    }
    // Sections follow the order of folders. An open folder with no matching chats is dropped,
    // while a collapsed folder is kept with an empty list so its header still shows and can be
    // reopened. Example: folders A(1) and B(2) with B collapsed, and chats x in 1, y in 9 and z
    // with no folder → sections [(A,[x]), (B,[])], unfiled [y, z], hasFolders true.
    val (sections, unfiled, hasFolders) = remember(visibleChats, folders, collapsedFolders) {
        val folderIds = folders.map { it.id }.toSet()
        val grouped = folders.mapNotNull { folder ->
            val collapsed = collapsedFolders.contains(folder.id)
            val items: List<ContactEntry> =
                if (collapsed) emptyList() else visibleChats.filter { it.folderId == folder.id }
            if (items.isEmpty() && !collapsed) null else folder to items
        }
        // A chat whose folderId names no listed folder counts as unfiled, so a deleted folder's
        // chats are not lost from view.
        val rest = visibleChats.filter {
            val folderId = it.folderId
            folderId == null || !folderIds.contains(folderId)
        }
        Triple(grouped, rest, folders.isNotEmpty())
    }

    // Same query filter as visibleChats, applied to all non-Telegram chats; hiddenRooms is not
    // applied here.
    val directChats = remember(chats, query) {
        val others = chats.filter { it.roomKind != ContactSource.TELEGRAM }
        val needle = query.trim().lowercase()
        if (needle.isEmpty()) {
            others
        } else {
            others.filter { it.displayLabel.lowercase().contains(needle) || it.username.lowercase().contains(needle) }
        }
    }
    // Same grouping as the tab 0 sections, built from directChats.
    val (directSections, directUnfiled, directHasFolders) = remember(directChats, folders, collapsedFolders) {
        val folderIds = folders.map { it.id }.toSet()
        val grouped = folders.mapNotNull { folder ->
            val collapsed = collapsedFolders.contains(folder.id)
            val items: List<ContactEntry> =
                if (collapsed) emptyList() else directChats.filter { it.folderId == folder.id }
            if (items.isEmpty() && !collapsed) null else folder to items
        }
        val rest = directChats.filter {
            val folderId = it.folderId
            folderId == null || !folderIds.contains(folderId)
        }
        Triple(grouped, rest, folders.isNotEmpty())
    }

   // imePadding keeps the lists and search field above the on-screen keyboard.
   Column(modifier = modifier.fillMaxSize().imePadding()) {
       ChatTabs(tab) { if (onTabSelected != null) onTabSelected(it) else localTab = it }
       when (tab) {
           // Chats tab: a header with the title, search and the More menu, then folder sections
           // and unfiled chats as swipe rows.
           0 -> {
               Row(
                   modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, bottom = 8.dp),
                   verticalAlignment = Alignment.CenterVertically,
               ) {
                   Text("Chats and History", color = colors.primary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                   Spacer(Modifier.weight(1f))
                   // While search is open, the search icon is replaced by a 180 dp field.
                   if (searchOpen) {
                       Surface(modifier = Modifier.width(180.dp), shape = RoundedCornerShape(18.dp), color = colors.input) {
                           Row(
                               modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                               verticalAlignment = Alignment.CenterVertically,
                           ) {
                               BasicTextField(
                                   value = query,
                                   onValueChange = { query = it },
                                   singleLine = true,
                                   textStyle = TextStyle(color = colors.primary, fontSize = 14.sp),
                                   modifier = Modifier.weight(1f),
                               )
                               Icon(
                                   Icons.Filled.Close,
                                   contentDescription = null,
                                   tint = colors.secondary,
                                   modifier = Modifier.size(18.dp).clickable {
                                       // Closing search also clears the query, so the full list
                                       // returns.
                                       query = ""
                                       searchOpen = false
                                   },
                               )
                           }
                       }
                   } else {
                       IconButton(
                           onClick = { searchOpen = true },
                           modifier = Modifier.semantics { contentDescription = "Search" },
                       ) {
                           Icon(Icons.Filled.Search, contentDescription = null, tint = colors.primary)
                       }
                   }
                   // The Box anchors the dropdown to the More button.
                   Box {
                       IconButton(
                           onClick = { menuExpanded = true },
                           modifier = Modifier.semantics { contentDescription = "More" },
                       ) {
                           Icon(Icons.Filled.MoreVert, contentDescription = null, tint = colors.primary)
                       }
                       // Each item closes the menu before running its action.
                       DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                           DropdownMenuItem(text = { Text("New chat") }, onClick = {
                               menuExpanded = false
                               onNewChat()
                           })
                           DropdownMenuItem(text = { Text("Add contact") }, onClick = {
                               menuExpanded = false
                               onAddContact()
                           })
                           DropdownMenuItem(text = { Text("New folder") }, onClick = {
                               menuExpanded = false
                               showCreateFolder = true
                           })
                           // One menu entry toggles with telegramLinked: Unlink when linked, Link
                           // otherwise.
                           if (telegramLinked) {
                               DropdownMenuItem(text = { Text("Unlink Telegram") }, onClick = {
                                   menuExpanded = false
                                   onUnlinkTelegram()
                               })
                           } else {
                               DropdownMenuItem(text = { Text("Link Telegram") }, onClick = {
                                   menuExpanded = false
                                   onLinkTelegram()
                               })
                           }
                       }
                   }
               }
               // Item order: each section's header and then its chats, then an optional Unfiled
               // header, then unfiled chats. No item keys are given, so items are identified by
               // position.
               LazyColumn(
                   modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                   state = listState,
                   contentPadding = PaddingValues(top = 8.dp, bottom = 12.dp),
                   verticalArrangement = Arrangement.spacedBy(8.dp),
               ) {
                   sections.forEach { (folder, items) ->
                       item {
                           // A header tap adds or removes the folder id in collapsedFolders; a
                           // long press sets folderToDelete, which opens the delete dialog.
                           ContactRow(
                               contact = folder,
                               collapsed = folder.id in collapsedFolders,
                               onClick = {
                                   collapsedFolders = if (folder.id in collapsedFolders) collapsedFolders - folder.id
                                   else collapsedFolders + folder.id
                               },
                               onLongClick = { folderToDelete = folder },
                           )
                       }
                       // Index restarts at zero in each section. All rows share openedKey; Move
                       // and Leave only set dialog targets, so nothing changes until a dialog is
                       // confirmed.
                       itemsIndexed(items) { index, chat ->
                           ChatSelectionItem(chat, index, openedKey, { openedKey = it }, onOpen, { moveTarget = it }, { swipeLeaveTarget = it })
                       }
                   }
                   // With no folders at all the list stays flat without headers; with folders, the
                   // Unfiled header appears only when unfiled chats exist.
                   if (hasFolders && unfiled.isNotEmpty()) {
                       item { UnfiledHeader() }
                   }
                   itemsIndexed(unfiled) { index, chat ->
                       ChatSelectionItem(chat, index, openedKey, { openedKey = it }, onOpen, { moveTarget = it }, { swipeLeaveTarget = it })
                   }
               }
           }
           // Contacts tab: same search as tab 0 but no menu. Its rows are plain ChatRow cards with
           // no swipe actions, and their long press runs an empty lambda.
           2 -> {
               Row(
                   modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, bottom = 8.dp),
                   verticalAlignment = Alignment.CenterVertically,
               ) {
                   Text("SuperTalk Contacts", color = colors.primary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                   Spacer(Modifier.weight(1f))
                   if (searchOpen) {
                       Surface(modifier = Modifier.width(180.dp), shape = RoundedCornerShape(18.dp), color = colors.input) {
                           Row(
                               modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                               verticalAlignment = Alignment.CenterVertically,
                           ) {
                               BasicTextField(
                                   value = query,
                                   onValueChange = { query = it },
                                   singleLine = true,
                                   textStyle = TextStyle(color = colors.primary, fontSize = 14.sp),
                                   modifier = Modifier.weight(1f),
                               )
                               Icon(
                                   Icons.Filled.Close,
                                   contentDescription = null,
                                   tint = colors.secondary,
                                   modifier = Modifier.size(18.dp).clickable {
                                       query = ""
                                       searchOpen = false
                                   },
                               )
                           }
                       }
                   } else {
                       IconButton(
                           onClick = { searchOpen = true },
                           modifier = Modifier.semantics { contentDescription = "Search" },
                       ) {
                           Icon(Icons.Filled.Search, contentDescription = null, tint = colors.primary)
                       }
                   }
               }
               // No listState is passed here, so scrolling this list does not touch openedKey.
               LazyColumn(
                   modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                   contentPadding = PaddingValues(top = 8.dp, bottom = 12.dp),
                   verticalArrangement = Arrangement.spacedBy(8.dp),
               ) {
                   directSections.forEach { (folder, items) ->
                       item {
                           ContactRow(
                               contact = folder,
                               collapsed = folder.id in collapsedFolders,
                               onClick = {
                                   collapsedFolders = if (folder.id in collapsedFolders) collapsedFolders - folder.id
                                   else collapsedFolders + folder.id
                               },
                               onLongClick = { folderToDelete = folder },
                           )
                       }
                       // A tap opens the chat directly; there is no open swipe row to close first.
                       itemsIndexed(items) { index, chat ->
                           ChatRow(chat = chat, index = index, onOpen = { onOpen(chat) }, onMove = {})
                       }
                   }
                   if (directHasFolders && directUnfiled.isNotEmpty()) {
                       item { UnfiledHeader() }
                   }
                   itemsIndexed(directUnfiled) { index, chat ->
                       ChatRow(chat = chat, index = index, onOpen = { onOpen(chat) }, onMove = {})
                   }
                   // Shown when no non-Telegram chat matches, including when the query excludes
                   // all; collapsed folder headers can still appear above it.
                   if (directChats.isEmpty()) {
                       item { Text("No contacts", color = colors.secondary, fontSize = 14.sp) }
                   }
               }
           }
           // Telegram tab: no search or folders. It has three states, checked in order: still
           // loading, empty, or a list of rows.
           3 -> {
               LazyColumn(
                   modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                   contentPadding = PaddingValues(top = 12.dp, bottom = 12.dp),
                   verticalArrangement = Arrangement.spacedBy(8.dp),
               ) {
                   // LOADING appears only before the first loader result, as set up in
                   // ChatListScreen.
                   if (telegramState == ConnectionState.LOADING) {
                       item { CircularProgressIndicator(color = colors.primary) }
                   } else if (telegramChats.isEmpty()) {
                       item {
                           // An empty list shows this button whether or not telegramLinked is
                           // true.
                           TextButton(onClick = onLinkTelegram) { Text("Link Telegram") }
                       }
                   } else {
                       itemsIndexed(telegramChats) { index, chat ->
                           ChatRow(chat = chat, index = index, onOpen = { onOpen(chat) }, onMove = {})
                       }
                   }
               }
           }
           else -> stateHolder.SaveableStateProvider("device-contacts") {
               // Tab 1, and any other number, shows the phone's contacts under its own saveable state key.
               showContactsScreen(Modifier.fillMaxSize())
           }
       }
 }

    // The dialogs below sit outside the tab column, so they can appear over any tab.
    if (showCreateFolder) {
        // onCreateFolder receives the already trimmed name; the dialog then closes.
        CreateFolderDialog(
            onDismiss = { showCreateFolder = false },
            onCreate  = { name ->
                onCreateFolder(name)
                showCreateFolder = false
            },
        )
    }

    // Choosing New folder here closes this dialog and opens the create dialog; the chat itself is
    // not moved into the new folder.
    moveTarget?.let { chat ->
        MoveChatDialog(
            chat        = chat,
            folders     = folders,
            onMove      = { folderId ->
                onMoveToFolder(chat, folderId)
                moveTarget = null
            },
            onNewFolder = {
                moveTarget = null
                showCreateFolder = true
            },
            onDismiss   = { moveTarget = null },
            isTelegram  = chat.roomKind == ContactSource.TELEGRAM,
            onLeave     = {
                moveTarget = null
                leaveTarget = chat
            },
        )
    }

    // Confirmation reached from the Move dialog's leave entry; confirming calls onLeave and then
    // closes.
    leaveTarget?.let { chat ->
        AlertDialog(
            onDismissRequest = { leaveTarget = null },
            confirmButton = {
                TextButton(onClick = {
                    onLeave(chat)
                    leaveTarget = null
                }) { Text("Leave") }
            },
            dismissButton = { TextButton(onClick = { leaveTarget = null }) { Text("Cancel") } },
            title = { Text(chat.displayLabel) },
            text = { Text("Leave this chat?") },
        )
    }

    // Confirmation reached from a swipe row's Leave action, with its own wording; it also calls
    // onLeave.
    swipeLeaveTarget?.let { chat ->
        AlertDialog(
            onDismissRequest = { swipeLeaveTarget = null },
            confirmButton = {
                TextButton(onClick = {
                    onLeave(chat)
                    swipeLeaveTarget = null
                }) { Text("Leave") }
            },
            dismissButton = { TextButton(onClick = { swipeLeaveTarget = null }) { Text("Cancel") } },
            title = { Text(chat.displayLabel) },
            text = { Text("Leave and remove this chat?") },
        )
    }

    // Confirmation after a long press on a folder header; only Delete calls onDeleteFolder.
    folderToDelete?.let { folder ->
        AlertDialog(
            onDismissRequest = { folderToDelete = null },
            confirmButton = {
                TextButton(onClick = {
                    onDeleteFolder(folder)
                    folderToDelete = null
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { folderToDelete = null }) { Text("Cancel") } },
            title = { Text(folder.name) },
            text = { Text("Delete this folder?") },
        )
    }
}

/**
 * Asks for a folder name. Create stays disabled while the text is blank, and onCreate receives the
 * trimmed text.
 */
@Composable
fun CreateFolderDialog(onDismiss: () -> Unit, onCreate: (String) -> Unit) {
    // Plain remember inside the dialog: the dialog leaves composition when closed, so each opening
    // starts with an empty name.
    var name by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onCreate(name.trim()) }, enabled = name.isNotBlank()) { Text("Create") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("New folder") },
        text = { OutlinedTextField(value = name, onValueChange = { name = it }, singleLine = true) },
    )
}

/**
 * Tab strip under the status bar inset. The on-screen order is 0, 2, 1, 3, so the paired number,
 * not the position, is what onSelect receives and what selectedTab is compared to.
 */
@Composable
fun ChatTabs(selectedTab: Int, onSelect: (Int) -> Unit) {
    val colors = AppTheme.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(start = 16.dp, top = 10.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.Top,
    ) {
        listOf(
            "Chats and History" to 0,
            "SuperTalk Contacts" to 2,
            "Phone Contacts" to 1,
            "SuperTelegram Contacts" to 3,
        ).forEach { (label, index) ->
            val selected = selectedTab == index
            // The selected tab is drawn in the primary colour and semi-bold; the others in
            // secondary and normal weight.
            Text(
                label,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { onSelect(index) }
                    .padding(horizontal = 2.dp, vertical = 6.dp),
                color = if (selected) colors.primary else colors.secondary,
                fontSize = 14.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                maxLines = 1,
            )
        }
    }
}

/**
 * Action list for one chat, shown as a dialog with no confirm button: each text row acts on tap
 * through its callback, and Cancel or dismissal calls onDismiss.
 */
@Composable
fun MoveChatDialog(
    chat: ContactEntry,
    folders: List<ContactFolder2>,
    onMove: (Long?) -> Unit,
    onNewFolder: () -> Unit,
    onDismiss: () -> Unit,
    isTelegram: Boolean,
    onLeave: () -> Unit,
) {
    val colors = AppTheme.colors
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text(chat.displayLabel) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // A contact's row is offered every folder, including the one it is already in; the
                // server files contacts only (a channel's row carries its server's slug as username).
                if (chat.isContact) folders.forEach { folder ->
                    Text(
                        folder.name,
                        color = colors.primary,
                        modifier = Modifier.fillMaxWidth().clickable { onMove(folder.id) }.padding(vertical = 8.dp),
                    )
                }
                // Offered only when the chat is in a folder; onMove(null) takes it out.
                if (chat.folderId != null) {
                    Text(
                        "Remove from folder",
                        color = colors.primary,
                        modifier = Modifier.fillMaxWidth().clickable { onMove(null) }.padding(vertical = 8.dp),
                    )
                }
                Text(
                    "New folder",
                    color = colors.accent,
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onNewFolder).padding(vertical = 8.dp),
                )
                // The label depends only on isTelegram: "Leave channel" for Telegram rooms, "Leave
                // group" otherwise; both call onLeave.
                Text(
                    if (!isTelegram) "Leave group" else "Leave channel",
                    color = colors.accent,
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onLeave).padding(vertical = 8.dp),
                )
            }
        },
    )
}

/**
 * Swipe row for one chat. It is open when the shared selected key equals this row's key, and it
 * reports opening as its key and closing as null.
 */
@Composable
fun ChatSelectionItem(
    chat: ContactEntry,
    index: Int,
    selected : String?,
    onSelectedChange: (String?) -> Unit,
    onOpen: (ContactEntry) -> Unit,
    onMove: (ContactEntry) -> Unit,
    onLeave: (ContactEntry) -> Unit,
) {
    // Two entries with the same roomId and username share this key and open and close together.
    val key = "${chat.roomId}/${chat.username}"
    val chatSelected = key == selected
    // Each action first clears the selection, which closes the row before the dialog target is
    // set.
    ExpandableCard(
        expanded = chatSelected,
        onToggle = { open -> onSelectedChange(if (open) key else null) },
        actions  = {
            IconTitleButton(Icons.Filled.List, "Move") {
                onSelectedChange(null)
                onMove(chat)
            }
            IconTitleButton(Icons.Filled.ExitToApp, "Leave") {
                onSelectedChange(null)
                onLeave(chat)
            }
        },
        content  = {
            ChatRow(
                chat = chat,
                index = index,
                onOpen = { if (selected != null) onSelectedChange(null) else onOpen(chat) },
                onMove = {
                    onSelectedChange(null)
                    onMove(chat)
                },
            )
        },
    )
}
/**
 * Icon action with a touch target of at least 44 dp. The title becomes its content description,
 * and the icon's own description is null so it is not announced twice.
 */
@Composable
fun IconTitleButton(icon: ImageVector, title: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .sizeIn(minWidth = 44.dp, minHeight = 44.dp)
            .clickable(onClick = onClick)
            .semantics { contentDescription = title },
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = AppTheme.colors.primary)
    }
}

@Composable
fun ExpandableCard(
    expanded: Boolean,
    onToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit,
    content: @Composable () -> Unit,
) {
    val colors = AppTheme.colors
    // The panel colour follows AppTheme.isDark between the two tints in ChatListContent2.
    val actionBackground = if (AppTheme.isDark) ChatListContent2.tintMuted else ChatListContent2.tintSecondary
    val scope = rememberCoroutineScope()
    // Panel width in pixels. It is 0 until measured, and while 0 every offset clamps to 0, so the
    // card cannot open.
    var actionsWidth by remember { mutableIntStateOf(0) }
    val offset = remember { Animatable(0f) }
    // Open target is the full panel width; closed is 0.
    val target = if (expanded) actionsWidth.toFloat() else 0f
    // The gesture block restarts only when actionsWidth changes, so a cancelled drag reads the
    // latest target, and a finished one the latest onToggle, through these states rather than the
    // values captured when the block started.
    val currentTarget by rememberUpdatedState(target)
    val currentOnToggle by rememberUpdatedState(onToggle)

    // onToggle only reports the wanted state; the cover moves to the open or closed position here
    // once the caller changes expanded, or when the panel is remeasured.
    // A drag's end moves it too (below): a drag that leaves the row open or shut as it was changes no expanded.
    LaunchedEffect(expanded, actionsWidth) {
        offset.animateTo(target)
    }

    // IntrinsicSize.Min lets the panel's fillMaxHeight match the content's height; the clip rounds
    // the corners of both layers.
    Box(modifier = modifier.fillMaxWidth().height(IntrinsicSize.Min).clip(RoundedCornerShape(12.dp))) {
        Box(
            modifier = Modifier.pointerInput(actionsWidth) {
                // The drag end settles by half the panel width. Example: 158 dp at density 3 is
                // 474 px, so the threshold is 237; an offset of 250 opens and reports true, while
                // 200 closes and reports false.
                detectHorizontalDragGestures(
                    onDragEnd = {
                        val open = offset.value > actionsWidth / 2f
                        currentOnToggle(open)
                        scope.launch { offset.animateTo(if (open) actionsWidth.toFloat() else 0f) }
                    },
                    onDragCancel = { scope.launch { offset.animateTo(currentTarget) } },
                ) { change, dragAmount ->
                    change.consume()
                    // Dragging left gives a negative dragAmount and so increases the offset; each
                    // step snaps without animation, clamped to 0..actionsWidth.
                    scope.launch {
                        offset.snapTo((offset.value - dragAmount).coerceIn(0f, actionsWidth.toFloat()))
                    }
                }
            },
        ) {
            content()
        }
        // Action panel, a fixed 158 dp wide at the right end, drawn over the content. The graphics
        // layer makes the whole panel, background and cover, invisible while the offset is 0, so
        // the content's right end shows through.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .width(158.dp)
                .onSizeChanged { actionsWidth = it.width }
                .graphicsLayer { alpha = if (offset.value > 0f) 1f else 0f }
                .clipToBounds()
                .background(actionBackground, RectangleShape),
        ) {
            // The actions are aligned to the panel's right, where the cover first uncovers them as
            // it slides right by the offset.
            Row(
                modifier = Modifier.matchParentSize().padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only once the cover has moved aside: the cover takes no tap, so actions under it would take the row's.
                if (offset.value > 0f) {
                    actions()
                }
            }
            // Cover over the actions that slides aside as the card opens.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .graphicsLayer { translationX = offset.value }
                    .background(colors.card, RectangleShape),
            )
        }
    }
}

/**
 * Capsule button that shows the word Archive; clearAndSetSemantics replaces the child text's
 * semantics, so screen readers hear the title instead.
 */
@Composable
fun ArchiveHeader(title: String, onClick: () -> Unit) {
    val colors = AppTheme.colors
    // RoundedCornerShape clamps a corner radius to half the smaller side, so 999 dp gives fully
    // rounded ends at any height.
    val shape = RoundedCornerShape(999.dp)
    Box(
        modifier = Modifier
            .clip(shape)
            .border(1.2.dp, colors.accent, shape)
            .clickable(onClick = onClick)
            .clearAndSetSemantics { contentDescription = title }
            .padding(horizontal = 12.dp, vertical = 5.dp),
    ) {
        Text("Archive", color = colors.accent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Label placed above chats with no matching folder; ChatSection adds it only when folders exist.
 */
@Composable
fun UnfiledHeader() {
    Text(
        "Unfiled",
        modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 8.dp),
        color = AppTheme.colors.secondary,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
