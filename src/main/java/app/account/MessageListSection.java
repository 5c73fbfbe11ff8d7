/*
 * Restart lambda that replays TelegramApp.TabContent with the arguments captured at construction.
 * invoke takes the Composer from its first argument and ignores the second.
 */
package app.account;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.contacts.DwGraph;
import androidx.compose.runtime.Composer;
import v0.RecomposeScopeImplKt;

// Recomposes TelegramApp.TabContent with the captured arguments.
public final class MessageListSection implements Function2 {
    /**
     * Forwarded as the second argument of TabContent, not used as the changed mask.
     */
    public final int flags;
    public final DwGraph viewModel;
    public final Function0 onBack;
    public final Function2 footer;
    public final Function1 content;
    public final Function0 onFooterClick;
    public final GroupPickerState pager;
    public final ListHeader header;
    public final Function0 onRefresh;

    /**
     * The trailing n is not stored, so nothing the caller passes there reaches invoke.
     */
    public MessageListSection(DwGraph viewModel, int flags, ListHeader header, Function1 content, GroupPickerState pager, Function2 footer, Function0 onFooterClick, Function0 onBack, Function0 onRefresh, int n) {
        this.viewModel = viewModel;
        this.flags = flags;
        this.header = header;
        this.content = content;
        this.pager = pager;
        this.footer = footer;
        this.onFooterClick = onFooterClick;
        this.onBack = onBack;
        this.onRefresh = onRefresh;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        Function0 footerClick = this.onFooterClick;
        Function0 back = this.onBack;
        // The mask handed on is a fixed constant run through updateChangedFlags, not a captured
        // value.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(115043329);
        Function0 refresh = this.onRefresh;
        TelegramApp.TabContent(viewModel, flags, header, content, pager, footer, footerClick, back, refresh, composer, changedFlags);
        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
