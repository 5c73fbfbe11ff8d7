/*
 * Renders one of two composable bodies chosen by mode, reading and writing Compose MutableState
 * objects supplied by the caller. In mode 0 it shows the edit dialog when a message and a chat id
 * are both held. Otherwise it shows an optional photo error plus the message input, whose send,
 * pending and position callbacks are kept across recompositions in remember groups. In mode 1 it
 * shows either fixed text or a button whose click action gets the same shared states. Each
 * remembered callback is rebuilt only when one of its keys changes or its slot matches the marker.
 */
package app.account;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.chat.ui2.PhotoErrorKt;
import app.chat2.EditDialogKt;
import app.chat2.LoadingButtonContent;
import app.chat2.StateSetter;
import app.chat2.TelegramComposer;
import app.contacts.DwGraph;
import app.telegram.MessageEditor;
import app.telegram.TelegramRepository;
import app.ui.ChatLaunchAction;
import app.ui.StateAction;
import chat.model.ChatMessage2;
import kotlin.reflect.KFunction;
import kotlinx.coroutines.CoroutineScope;
import s0.ButtonKt;
import androidx.compose.material3.ColorScheme;
import s0.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.Set;

// Composable content lambdas: mode 0 shows the edit dialog or the message input, mode 1 the "load earlier" row.
public final class ChatContentLambda implements Function2 {
    /**
     * Set to 0 or 1 by whichever constructor ran; it selects the branch in invoke and decides how
     * the state fields below are read.
     */
    public final int mode;
    /**
     * Mode 0 reads it as the ChatMessage2 being edited; mode 1 reads it as a Boolean that disables
     * the button while true.
     */
    public final MutableState listState;
    /**
     * Mode 0 reads it as the String chat id for the edit dialog; mode 1 uses it only as a remember
     * key and a ChatLaunchAction argument.
     */
    public final MutableState errorState;
    /**
     * Mode 0 reads it as a ChatMessage2 that drives the photo error and the reply seq; mode 1
     * reads it as a Boolean that swaps the button for text.
     */
    public final MutableState loadingState;
    public final MutableState pendingState;
    public final MutableState pageIdState;
    public final DwGraph viewModel;
    public final CoroutineScope scope;

    /**
     * Builds a mode 1 instance. Both constructors take the same seven values in a different order,
     * so the argument types pick the mode: a CoroutineScope first gives mode 1, a DwGraph first
     * gives mode 0.
     */
    public ChatContentLambda(CoroutineScope scope, MutableState listState, DwGraph viewModel, MutableState errorState, MutableState loadingState, MutableState pendingState, MutableState pageIdState) {
        this.mode = 1;
        this.scope = scope;
        this.listState = listState;
        this.viewModel = viewModel;
        this.errorState = errorState;
        this.loadingState = loadingState;
        this.pendingState = pendingState;
        this.pageIdState = pageIdState;
    }

    /**
     * Builds a mode 0 instance; it is selected by passing the DwGraph as the first argument.
     */
    public ChatContentLambda(DwGraph viewModel, MutableState listState, MutableState errorState, CoroutineScope scope, MutableState loadingState, MutableState pendingState, MutableState pageIdState) {
        this.mode = 0;
        this.viewModel = viewModel;
        this.listState = listState;
        this.errorState = errorState;
        this.scope = scope;
        this.loadingState = loadingState;
        this.pendingState = pendingState;
        this.pageIdState = pageIdState;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        Unit unit = Unit.INSTANCE;
        // Each rememberedValue() result below is compared with this marker; a match, or any
        // changed key, makes the code build and store a new callback.
        Object emptyMarker = v0.l_2.a;
        MutableState pending = this.pendingState;
        MutableState errorFlag = this.errorState;
        DwGraph viewModelRef = this.viewModel;
        CoroutineScope scopeRef = this.scope;
        MutableState list = this.listState;
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) o1;
                int changedFlags = ((Number) o2).intValue();
                // Compose skip check: low bits equal to 2 mean no input changed, so while the
                // composer is skipping the previous output is kept and nothing is re-emitted.
                if ((3 & changedFlags) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    ChatMessage2 message = (ChatMessage2) list.getValue();
                    String chatId = (String) errorFlag.getValue();
                    MutableState pageId = this.pageIdState;
                    // Editing needs both values. If either one is null the input branch runs
                    // instead, so a held message with a null chat id still shows the input.
                    if (message == null || chatId == null) {
                        composer.startReplaceGroup(1030909897);
                        MutableState loading = this.loadingState;
                        ChatMessage2 loadingMessage = (ChatMessage2) loading.getValue();
                        composer.startReplaceGroup(-936569415);
                        if (loadingMessage != null) {
                            composer.startReplaceGroup(5004770);
                            // Keyed on the loading state object itself. SetFlagAction kind 24
                            // writes null into that state, so dismissing the error hides it on the
                            // next composition because loadingMessage is then null.
                            boolean loadingChanged = composer.changed(loading);
                            Object dismissValue = composer.rememberedValue();
                            if (loadingChanged || dismissValue == emptyMarker) {
                                dismissValue = new SetFlagAction(24, loading);
                                composer.updateRememberedValue(dismissValue);
                            }
                            Function0 onDismiss = (Function0) dismissValue;
                            composer.endReplaceGroup();
                            PhotoErrorKt.PhotoError(loadingMessage.name, onDismiss, composer, 0);
                        }
                        // Each startReplaceGroup on a path is closed by a matching endReplaceGroup
                        // on that same path; an unmatched pair would throw the composer's group
                        // structure out of step.
                        composer.endReplaceGroup();
                        TelegramRepository repository = viewModelRef.getInbox();
                        long pageIdValue = ((Number) pageId.getValue()).longValue();
                        composer.startReplaceGroup(-1224400529);
                        // The chain uses | rather than ||, so every changed() and
                        // changedInstance() call runs and records its key, even after an earlier
                        // one has already reported a change.
                        boolean instancesChanged = composer.changedInstance(scopeRef) | composer.changedInstance(viewModelRef);
                        boolean inputsChanged = composer.changed(loading) | instancesChanged | composer.changed(pending);
                        Object sendValue = composer.rememberedValue();
                        if (inputsChanged || sendValue == emptyMarker) {
                            DwGraph viewModelField = this.viewModel;
                            CoroutineScope scopeField = this.scope;
                            MutableState pendingField = this.pendingState;
                            // The reference receives the pageId state itself rather than the long
                            // read above. pageId is not a remember key because it is a final field
                            // and cannot differ between passes of this instance.
                            sendValue = new SendTextReference(scopeField, viewModelField, pageId, loading, pendingField);
                            composer.updateRememberedValue(sendValue);
                        }
                        KFunction sendFunction = (KFunction) sendValue;
                        composer.endReplaceGroup();
                        Function1 onSend = (Function1) sendFunction;
                        composer.startReplaceGroup(5004770);
                        boolean pendingChanged = composer.changed(pending);
                        Object pendingValue = composer.rememberedValue();
                        if (pendingChanged || pendingValue == emptyMarker) {
                            pendingValue = new StateSetter(27, pending);
                            composer.updateRememberedValue(pendingValue);
                        }
                        Function1 onPendingChange = (Function1) pendingValue;
                        composer.endReplaceGroup();
                        // Read again after the remember groups. This value feeds both the reply
                        // seq and the identity test inside the inline clearing callback.
                        ChatMessage2 currentLoading = (ChatMessage2) loading.getValue();
                        // The reply's message (null without one): the composer's sends reply to it, and a send
                        // TDLib took clears the status line and its own reply (one picked meanwhile stays), as the text send does.
                        Long seq = currentLoading != null ? Long.valueOf(currentLoading.seq) : null;
                        composer.startReplaceGroup(-1633490746);
                        boolean viewModelChanged = composer.changedInstance(viewModelRef);
                        Object firstTickValue = composer.rememberedValue();
                        if (viewModelChanged || firstTickValue == emptyMarker) {
                            // The two position actions share the view model and page id and differ
                            // only in the last argument, 0 versus 1. Each sits in its own group so
                            // their remembered slots don't overwrite one another.
                            firstTickValue = new PositionTickAction(viewModelRef, pageId, 0);
                            composer.updateRememberedValue(firstTickValue);
                        }
                        Function0 onFirstTick = (Function0) firstTickValue;
                        composer.endReplaceGroup();
                        composer.startReplaceGroup(-1633490746);
                        boolean viewModelChangedAgain = composer.changedInstance(viewModelRef);
                        Object secondTickValue = composer.rememberedValue();
                        if (viewModelChangedAgain || secondTickValue == emptyMarker) {
                            secondTickValue = new PositionTickAction(viewModelRef, pageId, 1);
                            composer.updateRememberedValue(secondTickValue);
                        }
                        Function0 onSecondTick = (Function0) secondTickValue;
                        composer.endReplaceGroup();
                        // The clearing lambda is not remembered, so every composition makes a new
                        // one that captures that pass's currentLoading. Its == test is reference
                        // identity, so a different object that merely equals currentLoading is
                        // left in place.
                        TelegramComposer.MessageInput(repository, pageIdValue, onSend, onPendingChange, null, seq, null, (Function0<Unit>) () -> { if (loading.getValue() == currentLoading) loading.setValue(null); pending.setValue(null); return Unit.INSTANCE; }, onFirstTick, onSecondTick, composer, 8, 64);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(1029905869);
                        // The editor is read from the inbox's editor state on every composition of
                        // this branch.
                        MessageEditor editor = (MessageEditor) viewModelRef.getInbox().getEditor().getValue();
                        long pageIdValue = ((Number) pageId.getValue()).longValue();
                        composer.startReplaceGroup(-1633490746);
                        boolean changed = composer.changed(list) | composer.changed(errorFlag);
                        Object dismissValue = composer.rememberedValue();
                        if (changed || dismissValue == emptyMarker) {
                            // The dismiss and done actions use the same two keys and wrap the same
                            // two states, differing only in kind (24 and 25). Separate groups give
                            // each of them its own slot.
                            dismissValue = new StateAction(list, errorFlag, 24);
                            composer.updateRememberedValue(dismissValue);
                        }
                        Function0 onDismiss = (Function0) dismissValue;
                        composer.endReplaceGroup();
                        composer.startReplaceGroup(-1633490746);
                        boolean changedAgain = composer.changed(list) | composer.changed(errorFlag);
                        Object doneValue = composer.rememberedValue();
                        if (changedAgain || doneValue == emptyMarker) {
                            doneValue = new StateAction(list, errorFlag, 25);
                            composer.updateRememberedValue(doneValue);
                        }
                        Function0 onDone = (Function0) doneValue;
                        composer.endReplaceGroup();
                        Set errors = MessageEditor.ERROR_MESSAGES;
                        // The dialog receives message.seq and the chat id read at the top. It runs
                        // on the inbox's scope, not on this lambda's scope field.
                        EditDialogKt.EditDialog(editor, pageIdValue, message.seq, chatId, onDismiss, onDone, viewModelRef.getInbox().getScope(), composer, 8);
                        composer.endReplaceGroup();
                    }
                }
                return unit;
            }
            default: {
                Composer composer = (Composer) o1;
                int changedFlags = ((Number) o2).intValue();
                if ((changedFlags & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    State inputState = this.loadingState;
                    // The cast requires a Boolean in this mode; any other non-null type in the
                    // state throws ClassCastException here.
                    boolean booleanValue = ((Boolean) inputState.getValue()).booleanValue();
                    androidx.compose.ui.Modifier modifier = H0.n_2.a;
                    if (booleanValue) {
                        composer.startReplaceGroup(140297049);
                        long size = a3.f_2.c(13);
                        ColorScheme colorScheme = (ColorScheme) composer.consume(s0.z_2.a);
                        long color = s0.ColorSchemeSlots.getS(colorScheme);
                        // When that Boolean is true only this text is emitted, so no click action
                        // is remembered or built on this path.
                        TextKt.b("No earlier messages", androidx.compose.foundation.layout.c_2.c(modifier, 1.0f), color, size, null, 0L, z1.TextAligns.i(3), 0L, 0, false, 0, 0, null, composer, 3126, 0, 130544);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(140620007);
                        // The button is enabled only while listState holds false; once anything
                        // sets it to true, the button is disabled on the next composition.
                        boolean enabled = !((Boolean) list.getValue()).booleanValue();
                        Modifier fillWidth = androidx.compose.foundation.layout.c_2.c(modifier, 1.0f);
                        composer.startReplaceGroup(-1224400529);
                        // The keys cover every captured value except pageIdState, which is a final
                        // field. Chaining with | makes every changed() call run so the composer
                        // records all of the keys.
                        boolean scopeChanged = composer.changedInstance(scopeRef) | composer.changed(list);
                        boolean viewModelChanged = composer.changedInstance(viewModelRef) | scopeChanged;
                        boolean statesChanged = composer.changed(errorFlag) | viewModelChanged | composer.changed(inputState);
                        boolean anyChanged = composer.changed(pending) | statesChanged;
                        Object launchValue = composer.rememberedValue();
                        if (anyChanged || launchValue == emptyMarker) {
                            MutableState pageIdField = this.pageIdState;
                            MutableState errorField = errorFlag;
                            CoroutineScope scopeField = this.scope;
                            DwGraph viewModelField = this.viewModel;
                            MutableState listField = list;
                            MutableState loadingField = this.loadingState;
                            MutableState pendingField = pending;
                            // Receives all seven captured values, passing the MutableState objects
                            // themselves rather than their current contents.
                            launchValue = new ChatLaunchAction(scopeField, listField, viewModelField, pageIdField, errorField, loadingField, pendingField);
                            composer.updateRememberedValue(launchValue);
                        }
                        Function0 onClick = (Function0) launchValue;
                        composer.endReplaceGroup();
                        // The button content is built from LoadingButtonContent holding listState,
                        // next to the remembered click and the enabled flag.
                        ButtonKt.g(onClick, fillWidth, enabled, null, null, null, D0.i.b(-1907909392, new LoadingButtonContent(1, list), composer), composer, 805306416, 504);
                        composer.endReplaceGroup();
                    }
                }
                return unit;
            }
        }
    }
}
