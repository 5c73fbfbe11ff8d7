/*
 * Renders one of two full screens from the shared DwGraph, chosen by kind. Kind 0 shows the bot
 * screen for the inbox's pending ChatViewModel and the current user id. Any other kind shows the
 * group screen for the TelegramMessenger held in the inbox. Both branches wrap onBack in a
 * CallbackInvoker kept in a remember group keyed on that callback, so the close action is rebuilt
 * only when a different callback arrives.
 */
package app.account;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.chat.ui2.GroupComposables;
import app.chat2.BotScreens;
import app.contacts.DwGraph;
import app.telegram.ChatViewModel;
import app.telegram.TelegramMessenger;
import app.telegram.TelegramRepository;
import app.ui.CallbackInvoker;
import kotlin.text.Regex;
import androidx.compose.runtime.Composer;

// Main tabs content.
public final class ChatSectionContent implements Function2 {
    /**
     * 0 selects the bot screen; every other value selects the group screen.
     */
    public final int kind;
    public final Function1 onBack;
    public final DwGraph viewModel;

    public ChatSectionContent(DwGraph viewModel, Function1 onBack, int n) {
        this.kind = n;
        this.viewModel = viewModel;
        this.onBack = onBack;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        Unit unit = Unit.INSTANCE;
        Object emptyMarker = v0.l_2.a;
        Function1 callback = this.onBack;
        DwGraph graph = this.viewModel;
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) o1;
                int changedFlags = ((Number) o2).intValue();
                // Compose skip check: when no input changed and the composer is skipping, nothing
                // is re-emitted and the remember group is left alone.
                if ((changedFlags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Read fresh from inbox state on each composition, so the screen gets whatever
                    // that state holds at this pass, null included.
                    ChatViewModel value = (ChatViewModel) graph.inbox.pendingD.getValue();
                    TelegramRepository repository = graph.inbox;
                    long userId = repository.getUserId();
                    composer.startReplaceGroup(5004770);
                    boolean changed = composer.changed(callback);
                    Object closeValue = composer.rememberedValue();
                    if (changed || closeValue == emptyMarker) {
                        // Code 11 picks the CallbackInvoker variant for the bot screen; the group
                        // branch wraps the same callback with 14.
                        closeValue = new CallbackInvoker(callback, 11);
                        composer.updateRememberedValue(closeValue);
                    }
                    Function0 onClose = (Function0) closeValue;
                    composer.endReplaceGroup();
                    // The bot screen is handed the repository's scope2, not a scope owned by this
                    // lambda.
                    BotScreens.renderBotScreen(value, userId, onClose, repository.scope2, composer, 8);
                }
                return unit;
            }
            default: {
                Composer composer = (Composer) o1;
                int changedFlags = ((Number) o2).intValue();
                if ((changedFlags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The messenger is read from the inbox's cryptoDispatcher state each time this
                    // branch composes.
                    TelegramMessenger messenger = (TelegramMessenger) graph.inbox.cryptoDispatcher.getValue();
                    composer.startReplaceGroup(5004770);
                    boolean changed = composer.changed(callback);
                    Object closeValue = composer.rememberedValue();
                    if (changed || closeValue == emptyMarker) {
                        closeValue = new CallbackInvoker(callback, 14);
                        composer.updateRememberedValue(closeValue);
                    }
                    Function0 onClose = (Function0) closeValue;
                    composer.endReplaceGroup();
                    Regex pattern = app.telegram.ChatUtil.httpInviteLinkPattern;
                    // Receives the messenger, the remembered close action and the whole inbox
                    // repository, with its third argument passed as null.
                    GroupComposables.GroupScreen(messenger, onClose, null, graph.inbox, composer, 4104, 4);
                }
                return unit;
            }
        }
    }
}
