/*
 * Restart lambda that replays a ChatRoomScreen.muteSettings call. The constructor captures every
 * argument, and invoke calls muteSettings again with them using the Composer it is given. The
 * second invoke argument is ignored, and the changed mask comes from the captured flags instead.
 */
package app.account;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.contacts.DwGraph;
import androidx.compose.runtime.Composer;
import v0.RecomposeScopeImplKt;

// Recomposes ChatRoomScreen.muteSettings with the captured arguments.
public final class MessageListContent implements Function2 {
    public final DwGraph viewModel;
    public final MediaItem modifier;
    public final Function0 onBack;
    public final Function0 onRetry;
    public final Function1 onItemClick;
    public final boolean expanded;
    public final Function0 onLoadMore;
    public final Function0 onRefresh;
    /**
     * Changed mask of the original call; invoke ORs in 1 before passing it on.
     */
    public final int flags;
    public final long pageId;

    public MessageListContent(DwGraph viewModel, MediaItem modifier, long pageId, Function0 onBack, Function0 onRetry, Function1 onItemClick, boolean expanded, Function0 onLoadMore, Function0 onRefresh, int n) {
        this.viewModel = viewModel;
        this.modifier = modifier;
        this.pageId = pageId;
        this.onBack = onBack;
        this.onRetry = onRetry;
        this.onItemClick = onItemClick;
        this.expanded = expanded;
        this.onLoadMore = onLoadMore;
        this.onRefresh = onRefresh;
        this.flags = n;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        Function0 loadMore = this.onLoadMore;
        boolean expanded = this.expanded;
        Function1 itemClick = this.onItemClick;
        Function0 retry = this.onRetry;
        Function0 back = this.onBack;
        // updateChangedFlags adjusts the stored mask for reuse, and the low bit set by | 1 forces
        // the replayed call to run instead of skipping.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        Function0 refresh = this.onRefresh;
        // Argument order must match the muteSettings signature exactly, because the lambda is just
        // a captured copy of that call.
        ChatRoomScreen.muteSettings(viewModel, modifier, pageId, back, retry, itemClick, expanded, loadMore, refresh, composer, changedFlags);
        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
