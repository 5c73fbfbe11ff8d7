/*
 * Draws one of several Compose screen pieces from a single class: a message composer, a row of
 * attachment choices, a text input, a contact lookup form, a lookup button, a handle rename form,
 * a contact request list, a chat room and a settings page. Each secondary constructor puts its
 * five arguments into the slots first to fifth in its own order and fixes kind. invoke() switches
 * on kind, casts the slots back to the types that branch expects and builds the UI from them.
 * Kinds 1 and 3 have no secondary constructor, so callers build them through the primary
 * constructor. Clicks and edits are wrapped in small action objects kept with remember, so
 * recompositions reuse them.
 */
package app.ui

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.AccountContents
import app.account.ClientPanel
import app.account.HandleService
import app.account.ProfileHeader
import app.account.SettingsContents
import app.actions.ScopedAction
import app.chat.model.ChatMessage
import app.chat.ui2.BarcodeScannerUi
import app.chat.ui.CameraIcon
import app.chat.ui.ChatScreens
import app.chat.ui.ContactIcon
import app.chat.ui.FileIcon
import app.chat.ui.GalleryIcon
import app.chat.ui.LocationIcon
import app.chat.ui.SendIcon
import app.common.KeyStore
import app.common.TitleBar
import app.contacts.DwGraph
import app.conversation.ActionCardContent
import app.conversation.CursorColor
import app.conversation.ScanContents
import app.conversation.SessionActions
import app.conversation.SessionMenu
import app.conversation.StateUpdate
import app.conversation.messageRow
import app.people.ContactsModel
import app.people.FieldSemantics
import app.telegram.AuthState
import app.telegram.ReadyInfo
import app.text.ContentCodec
import app.theme.AppColors
import app.util.ButtonSemantics
import kotlinx.coroutines.CoroutineScope

/**
 * Content for several screens; [kind] selects which one is drawn and how the
 * five captured values are read.
 */
class ScreenContent(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int,
) {
    /**
     * Kind 0, the composer. The slots get content, replyTarget, draft, colors and onSend, which is
     * not the parameter order, so the casts in branch 0 must follow this mapping and not the
     * parameter list.
     */
    constructor(
        content: (@Composable () -> Unit)?,
        replyTarget: MutableState<*>,
        colors: AppColors,
        onSend: Function1<*, *>,
        draft: MutableState<*>,
    ) : this(content, replyTarget, draft, colors, onSend, 0)

    /**
     * Kind 2, the text input. The slots hold onInput, text, onEmpty, colors and interactionSource,
     * in that order.
     */
    constructor(
        colors: AppColors,
        onInput: () -> Unit,
        onEmpty: () -> Unit,
        interactionSource: MutableInteractionSource,
        text: MutableState<*>,
    ) : this(onInput, text, onEmpty, colors, interactionSource, 2)

    /**
     * Settings page. No numbered branch matches kind 8, so it falls to the else branch. The slots
     * hold onAction, authState, cardState, colors and panelState.
     */
    constructor(
        colors: AppColors,
        authState: MutableState<*>,
        onAction: () -> Unit,
        cardState: MutableState<*>,
        panelState: MutableState<*>,
    ) : this(onAction, authState, cardState, colors, panelState, 8)

    /**
     * Kind 6, contact requests. The slots hold requests, state, scope, graph and onAccepted, so
     * state moves ahead of scope and graph.
     */
    constructor(
        requests: ArrayList<*>,
        scope: CoroutineScope,
        graph: DwGraph,
        onAccepted: () -> Unit,
        state: MutableState<*>,
    ) : this(requests, state, scope, graph, onAccepted, 6)

    /**
     * Kind 7, the chat room. The slots hold graph, roomRev, chat, contacts and onBack.
     */
    constructor(
        graph: DwGraph,
        chat: ChatMessage,
        onBack: Function1<*, *>,
        roomRev: MutableState<*>,
        contacts: ContactsModel,
    ) : this(graph, roomRev, chat, contacts, onBack, 7)

    /**
     * Kind 4, the lookup button. The slots hold scope, handle, result, graph and service.
     */
    constructor(
        scope: CoroutineScope,
        graph: DwGraph,
        service: HandleService,
        handle: MutableState<*>,
        result: MutableState<*>,
    ) : this(scope, handle, result, graph, service, 4)

    /**
     * Kind 5, the rename form. The slots hold notice, handle, error, context and canOpen, so
     * notice comes first although it is the third parameter.
     */
    constructor(
        handle: MutableState<*>,
        error: MutableState<*>,
        notice: MutableState<*>,
        context: Context,
        canOpen: MutableState<*>,
    ) : this(notice, handle, error, context, canOpen, 5)

    /**
     * The casts only hold if the slots were filled in the order the matching constructor uses. A
     * slot holding the wrong class fails with ClassCastException when this is composed, not when
     * the object is built, while generic arguments such as MutableState<String> are not checked at
     * the cast.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // A non-null content lambda replaces the whole composer, and the reply banner,
                // input and send button are then not drawn.
                val content = first as (@Composable () -> Unit)?
                if (content != null) {
                    Column(Modifier.fillMaxWidth()) { content() }
                } else {
                    // The bar pads itself for the navigation bar and the keyboard, so it stays
                    // above both.
                    Column(
                        Modifier.fillMaxWidth().navigationBarsPadding().imePadding().padding(horizontal = 8.dp)
                    ) {
                        val replyTarget = second as MutableState<ChatMessage?>
                        val reply = replyTarget.value
                        // The banner shows only while replyTarget holds a message. Its subtitle is
                        // the message's timestamp run through KeyStore.encode and KeyStore.hex,
                        // then passed to ContentCodec.truncate with 80.
                        if (reply != null) {
                            // remember has no key here, so the StateAction built on first
                            // composition is kept across recompositions along with the replyTarget
                            // it was given.
                            TitleBar(
                                reply.name,
                                ContentCodec.truncate(80, KeyStore.hex(KeyStore.encode(reply.timestampMs))),
                                remember { StateAction(13, replyTarget) },
                            )
                            Spacer(Modifier.height(6.dp))
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            val colors = fourth as AppColors
                            val draft = third as MutableState<String>
                            // The input surface takes all the width left after the 8 dp gap and
                            // the 40 dp send button.
                            Surface(Modifier.weight(1f), RoundedCornerShape(20.dp), colors.inputSurface) {
                                InputBoxContent(colors, draft, 0)()
                            }
                            Spacer(Modifier.width(8.dp))
                            val onSend = fifth as Function1<*, *>
                            // The send action is rebuilt only when onSend changes. It is handed
                            // the replyTarget and draft state objects rather than their current
                            // values.
                            val sendAction = remember(onSend) { StatesAction(onSend, replyTarget, draft, 3) }
                            // ContentCodec.isBlank on the draft drives both the disabled colour
                            // and the disabled click. A draft it reports as blank is greyed out
                            // and cannot be sent from this button.
                            Box(
                                Modifier.size(40.dp)
                                    .clip(RoundedCornerShape(20.dp))
                                    .background(if (ContentCodec.isBlank(draft.value)) colors.disabled else colors.accent)
                                    .clickable(enabled = !ContentCodec.isBlank(draft.value), onClick = sendAction)
                                    .semantics(properties = remember { ButtonSemantics(21) }),
                                contentAlignment = Alignment.Center,
                            ) {
                                Icon(SendIcon, null, tint = colors.onAccent)
                            }
                        }
                    }
                }
            }
            // Five entries spread evenly, each calling the callback in its slot, from first to
            // fifth in display order. All five slots must hold a () -> Unit.
            1 -> Row(
                Modifier.fillMaxWidth().padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                messageRow(GalleryIcon, "Gallery", first as () -> Unit)
                messageRow(CameraIcon, "Camera", second as () -> Unit)
                messageRow(FileIcon, "File", third as () -> Unit)
                messageRow(LocationIcon, "Location", fourth as () -> Unit)
                messageRow(ContactIcon, "Contact", fifth as () -> Unit)
            }
            // A bare text field whose text lives in the state object from the second slot. Every
            // edit goes through InputChange, which also holds onInput and onEmpty.
            2 -> {
                val text = second as MutableState<String>
                val colors = fourth as AppColors
                val onInput = first as () -> Unit
                val onEmpty = third as () -> Unit
                // InputChange is rebuilt only when one of the two callbacks changes. The
                // decoration box hands innerTextField to ColorsStateContent, which has to place it
                // for the editable text to show, as BasicTextField requires of any decoration box.
                BasicTextField(
                    value = text.value,
                    onValueChange = remember(onInput, onEmpty) { InputChange(onInput, onEmpty, text, 4) },
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 10.dp)
                        .semantics(properties = remember { FieldSemantics(20) }),
                    textStyle = TextStyle(color = colors.text, fontSize = 15.sp),
                    interactionSource = fifth as MutableInteractionSource,
                    cursorBrush = SolidColor(CursorColor),
                    decorationBox = { innerTextField -> ColorsStateContent(colors, text, 5)(innerTextField) },
                )
            }
            // Lookup form with three ways in: scanning, reading a photo through the launcher, or
            // typing a handle. The first to fifth slots must be the launcher, the busy state, the
            // scan state, the handle state and the error state.
            3 -> Column {
                Text(
                    "Scan their code, read one from a photo on this phone, or type their @username.",
                    fontSize = 13.sp,
                )
                val busy = second as MutableState<Boolean>
                val scanState = third as MutableState<*>
                // The scan button is enabled from BarcodeScannerUi.readFlag(busy), while the photo
                // button and the field read busy.value directly.
                OutlinedButton(
                    onClick = remember { StateAction(26, scanState) },
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    enabled = !BarcodeScannerUi.readFlag(busy),
                    content = ScanContents.scanButton,
                )
                val launcher = first as ActivityResultLauncher<*>
                // LauncherAction is rebuilt whenever a different launcher is passed in.
                OutlinedButton(
                    onClick = remember(launcher) { LauncherAction(launcher, 1) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy.value,
                    content = ScanContents.photoButton,
                )
                val handle = fourth as MutableState<String>
                // Edits go through a StateSetter holding the handle state, remembered without
                // keys.
                OutlinedTextField(
                    value = handle.value,
                    onValueChange = remember { StateSetter(23, handle) },
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    enabled = !busy.value,
                    label = ScanContents.handleLabel,
                    singleLine = true,
                )
                (fifth as MutableState<String?>).value?.let {
                    // Shown only while the error state is non-null, printing its text as it is, in
                    // the theme's error colour.
                    Text(
                        it,
                        Modifier.padding(top = 6.dp),
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 12.sp,
                    )
                }
            }
            // Enabled only while the handle is not blank. ScopedAction is rebuilt when scope,
            // graph or service changes and is given the handle and result state objects, which are
            // not remember keys.
            4 -> {
                val handle = second as MutableState<String>
                val scope = first as CoroutineScope
                val graph = fourth as DwGraph
                val service = fifth as HandleService
                val result = third as MutableState<*>
                Button(
                    onClick = remember(scope, graph, service) { ScopedAction(scope, graph, service, handle, result, 4) },
                    enabled = !ContentCodec.isBlank(handle.value),
                    content = AccountContents.readButton,
                )
            }
            // Rename form. The field writes through StateUpdate, the error line comes from the
            // third slot and the notice row from the first.
            5 -> Column {
                Text(
                    "Your @handle moves with you; old links to it stop working. One rename every 30 days.",
                    fontSize = 13.sp,
                )
                val handle = second as MutableState<String>
                OutlinedTextField(
                    value = handle.value,
                    onValueChange = remember { StateUpdate(16, handle) },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                    label = AccountContents.handleLabel,
                    singleLine = true,
                )
                (third as MutableState<String?>).value?.let {
                    Text(
                        it,
                        Modifier.padding(top = 6.dp),
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 12.sp,
                    )
                }
                // The notice row appears only when notice is non-null. Its open button appears
                // only while the fifth slot's flag is true, and ContextAction is rebuilt if the
                // Context changes.
                val notice = (first as MutableState<String?>).value
                if (notice != null) {
                    Row(
                        Modifier.fillMaxWidth().padding(top = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            notice,
                            Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                        )
                        if ((fifth as MutableState<Boolean>).value) {
                            val context = fourth as Context
                            OutlinedButton(
                                onClick = remember(context) { ContextAction(context, 2) },
                                content = AccountContents.openButton,
                            )
                        }
                    }
                }
            }
            // A heading followed by up to three rows, each with an accept button. An empty list
            // draws only the heading.
            6 -> Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                Text(
                    "Contact requests",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Only the first three requests are listed
                for ((id, name) in (first as ArrayList<Pair<String, String?>>).take(3)) {
                    Row(
                        Modifier.fillMaxWidth().padding(top = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The label falls back to the id when the name is null. It stays on one
                        // line and is ellipsised if too long.
                        Text(
                            name ?: id,
                            Modifier.weight(1f),
                            fontSize = 14.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        val scope = third as CoroutineScope
                        val graph = fourth as DwGraph
                        val onAccepted = fifth as () -> Unit
                        val state = second as MutableState<*>
                        // remember sits inside the loop, so it is keyed on the id to keep each
                        // row's accept action tied to its own request. This call uses the
                        // five-argument ScopedAction, unlike the six-argument one in branch 4.
                        OutlinedButton(
                            onClick = remember(scope, graph, id, onAccepted) {
                                ScopedAction(scope, id, onAccepted, graph, state)
                            },
                            content = AccountContents.acceptButton,
                        )
                    }
                }
            }
            // Kind 7 hands off to renderContent, which reads its own slots.
            7 -> renderContent()
            else -> Column(Modifier.fillMaxSize()) {
                // Every kind not matched above, including 8 from the settings constructor, draws
                // the settings page: a top bar, then a scrolling column that takes the remaining
                // height.
                Surface(color = MaterialTheme.colorScheme.surface, content = SettingsContents.topBar)
                Column(
                    Modifier.weight(1f)
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp)
                ) {
                    Spacer(Modifier.height(20.dp))
                    // as? gives null for any auth state that is not ReadyInfo, and that case shows
                    // the not-connected text instead of the profile header.
                    val ready = (second as MutableState<AuthState>).value as? ReadyInfo
                    val colors = fourth as AppColors
                    if (ready == null) {
                        Text(
                            "SuperTelegram is not connected.",
                            Modifier.padding(start = 4.dp, top = 8.dp),
                            color = colors.mutedText,
                            fontSize = 14.sp,
                        )
                    } else {
                        ProfileHeader(ready)
                    }
                    Spacer(Modifier.height(16.dp))
                    val onAction = first as () -> Unit
                    val cardState = third as MutableState<*>
                    // Both cards share one shape and colour. This one passes onAction, the colours
                    // and the card state to ActionCardContent, and the next passes the panel state
                    // to StateContent.
                    Surface(Modifier.fillMaxWidth(), RoundedCornerShape(14.dp), colors.card) {
                        ActionCardContent(onAction, colors, cardState, 2)()
                    }
                    Spacer(Modifier.height(16.dp))
                    val panelState = fifth as MutableState<*>
                    Surface(Modifier.fillMaxWidth(), RoundedCornerShape(14.dp), colors.card) {
                        StateContent(15, panelState)()
                    }
                    Spacer(Modifier.height(24.dp))
                }
            }
        }
    }

    /**
     * Opens the chat room for the message in the third slot, using the graph's tdClient for the
     * room and for all three panel lambdas.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun renderContent() {
        val dw = first as DwGraph
        val client = dw.tdClient
        // roomRev.value is read here, so this composable recomposes when the revision changes and
        // RoomScreen receives the new number.
        val roomRev = second as MutableState<Long>
        val onBack = fifth as Function1<*, *>
        // The room is picked by the message's id. onBack is wrapped in a CallbackAction that is
        // kept until onBack changes, and the lambdas supply the client panel with the contacts
        // model, the session menu and the session actions.
        ChatScreens.RoomScreen(
            client,
            roomRev.value,
            (third as ChatMessage).id,
            remember(onBack) { CallbackAction(onBack, 18) },
            { ClientPanel(dw, fourth as ContactsModel, 1)() },
            { SessionMenu(client, 0)() },
            { SessionActions(client)() },
        )
    }
}
