/*
 * Captures every argument of one ChatListContent2Kt.ChatListScreen call so that the same call can
 * be repeated later with a new Composer. invoke forwards the seventeen stored values in
 * constructor order. It then passes the composer and two ints derived from the stored changed and
 * changed1.
 */
package app.ui;

import java.util.Set;

import app.data.InboxApi;
import app.settings.ChatListOptions;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenLayoutLambda implements Function2 {

    public final InboxApi chats;
    public final Function1 onChatClick;
    public final Function0 onNewChat;
    public final Function0 onSettings;
    public final ChatListOptions contactSlots;
    public final androidx.compose.ui.Modifier modifier;
    public final Set selectedIds;
    public final Function1 onSelectionChange;
    public final int sourceIndex;
    public final Function1 onRemove;
    public final Function2 content;
    public final boolean isLoading;
    public final Function0 onRetry;
    public final Function0 onDismiss;
    public final Function1 onArchive;
    public final Set archivedIds;
    public final Function1 onOpen;
    /**
     * changed and changed1 are fixed at construction, so every invoke passes the same values
     * through v0.d_2.d0.
     */
    public final int changed;
    public final int changed1;

    /**
     * Parameter order matters: sourceIndex comes before selectedIds here and in the ChatListScreen
     * call, while the field declarations list them the other way round.
     */
    public ScreenLayoutLambda(InboxApi chats, Function1 onChatClick, Function0 onNewChat, Function0 onSettings, ChatListOptions contactSlots, androidx.compose.ui.Modifier modifier, int sourceIndex, Set selectedIds, Function1 onSelectionChange, Function1 onRemove, Function2 content, boolean isLoading, Function0 onRetry, Function0 onDismiss, Function1 onArchive, Set archivedIds, Function1 onOpen, int changed, int changed1) {
        this.changed = changed;
        this.changed1 = changed1;
        this.chats = chats;
        this.onChatClick = onChatClick;
        this.onNewChat = onNewChat;
        this.onSettings = onSettings;
        this.contactSlots = contactSlots;
        this.modifier = modifier;
        this.sourceIndex = sourceIndex;
        this.selectedIds = selectedIds;
        this.onSelectionChange = onSelectionChange;
        this.onRemove = onRemove;
        this.content = content;
        this.isLoading = isLoading;
        this.onRetry = onRetry;
        this.onDismiss = onDismiss;
        this.onArchive = onArchive;
        this.archivedIds = archivedIds;
        this.onOpen = onOpen;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // arg2 is never read; only the composer from arg1 is used.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) arg1;
        // this.changed | 1 sets the lowest bit, so 4 becomes 5 and 5 stays 5; changed1 is passed
        // without that change.
        ChatListContent2Kt.ChatListScreen(
            chats,
            onChatClick,
            onNewChat,
            onSettings,
            contactSlots,
            modifier,
            sourceIndex,
            selectedIds,
            onSelectionChange,
            onRemove,
            content,
            isLoading,
            onRetry,
            onDismiss,
            onArchive,
            archivedIds,
            onOpen,
            composer,
            v0.d_2.d0(this.changed | 1),
            v0.d_2.d0(this.changed1)
        );
        return Unit.INSTANCE;
    }
}
