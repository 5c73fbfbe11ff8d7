/*
 * Composable content lambdas for several screens, packed into one Function2 that takes a Composer
 * and a changed-flags number. The kind field picks the body and target supplies its single input.
 * Each body first checks whether Compose may skip it, and otherwise renders one of the following:
 * the in-call content, the incoming-call screen with remembered accept, decline and settings
 * callbacks, text prompts for deleting a folder, for replying or quoting, and for installing an
 * update, two map views, a bot button label, or a button tied to a chat view model.
 */
package app.calls.ui;

import androidx.compose.foundation.layout.SizeKt;
import app.call.screen.CallScreenKt;
import app.chat.ui2.MapComposables;
import app.chat2.BotScreens;
import app.chat2.CallbackAction;
import app.chat2.LambdaCacheA;
import app.telegram.ChatViewModel;
import app.telegram.TelegramBotButton;
import chat.model.ContactFolder;
import chat.model.ContactSource;
import a3.f_2;
import B.ComposeKeys;
import androidx.compose.ui.Modifier;
import com.google.maps.android.compose.MarkerState;
import app.update.UpdateInfo;
import s0.ButtonKt;
import s0.TextKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.runtime.Composer;
import v0.ComposerEmpty;
import z1.TextAligns;
import win.discussion.feature.calls.InCallActivity;
import win.discussion.feature.calls.IncomingCallActivity;
import com.google.android.gms.maps.model.LatLng;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CallUiLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Values 0 to 7 select the matching case, and any other value reaches the update prompt. The
     * target must have the type that its case casts to, or invoke throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public CallUiLambda(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        Object obj3 = this.target;
        switch (this.kind) {
            // Content receives flags of 0 here rather than the flags given to invoke.
            case 0:
                Composer composer = (Composer) obj;
                // The body is skipped only when the low two bits of the flags equal 2 and the
                // composer reports that it is skipping. In every other case the content is
                // emitted. Every case repeats this same check.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    ((InCallActivity) obj3).Content(0, composer);
                }
                return unit;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    IncomingCallActivity incomingCallActivity = (IncomingCallActivity) obj3;
                    String callerName = incomingCallActivity.getPeerName();
                    boolean videoCall = incomingCallActivity.isVideoCall();
                    // The status and the answering flag are read from the current values of the
                    // activity's holders each time this body runs.
                    String status = (String) incomingCallActivity.getIncomingStatus().getValue();
                    boolean accepting = ((Boolean) incomingCallActivity.isAnswering().getValue()).booleanValue();
                    // Each callback sits in its own replace group and is cached in the composer's
                    // slot. A new lambda is built only on the first run, when the slot is empty,
                    // or when the activity instance has changed. The screen therefore gets the
                    // same function objects across recompositions. The three groups must stay in
                    // this order, because remembered slots are matched by position.
                    composer2.startReplaceGroup(5004770);
                    boolean changed = composer2.changed(incomingCallActivity);
                    Object remembered = composer2.rememberedValue();
                    if (changed || remembered == ComposerEmpty.INSTANCE) {
                        remembered = (Function0<Unit>) () -> { incomingCallActivity.onAcceptTapped(); return Unit.INSTANCE; };
                        composer2.updateRememberedValue(remembered);
                    }
                    Function0 suspendFunction = (Function0) remembered;
                    composer2.endReplaceGroup();
                    composer2.startReplaceGroup(5004770);
                    boolean changed2 = composer2.changed(incomingCallActivity);
                    Object remembered2 = composer2.rememberedValue();
                    if (changed2 || remembered2 == ComposerEmpty.INSTANCE) {
                        remembered2 = (Function0<Unit>) () -> { incomingCallActivity.onDecline(); return Unit.INSTANCE; };
                        composer2.updateRememberedValue(remembered2);
                    }
                    Function0 suspendFunction2 = (Function0) remembered2;
                    composer2.endReplaceGroup();
                    composer2.startReplaceGroup(5004770);
                    boolean changed3 = composer2.changed(incomingCallActivity);
                    Object remembered3 = composer2.rememberedValue();
                    if (changed3 || remembered3 == ComposerEmpty.INSTANCE) {
                        remembered3 = (Function0<Unit>) () -> { incomingCallActivity.openSettings(); return Unit.INSTANCE; };
                        composer2.updateRememberedValue(remembered3);
                    }
                    Function0 suspendFunction3 = (Function0) remembered3;
                    composer2.endReplaceGroup();
                    // Answering stays disabled once microphone access was refused.
                    boolean micDenied = ((Boolean) incomingCallActivity.getPermissionsRequested().getValue()).booleanValue();
                    // The arguments are, in order: peer name, video flag, mic-denied flag, status
                    // text, then the accept, decline and settings callbacks.
                    CallScreenKt.IncomingCallScreen(callerName, videoCall, micDenied, status, (Function0) suspendFunction, (Function0) suspendFunction2, (Function0) suspendFunction3, composer2, 0);
                }
                return unit;
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    // The folder's name is passed between the two literal pieces given to
                    // ComposeKeys.concat to form the delete prompt.
                    TextKt.Text(ComposeKeys.concat("Delete \"", ((ContactFolder) obj3).getName(), "\"?"), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer3, 0, 0, 131070);
                }
                return unit;
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    // Only ContactSource.TELEGRAM gets the label Reply. Every other source value
                    // gets Quote.
                    TextKt.Text(((ContactSource) obj3) == ContactSource.TELEGRAM ? "Reply" : "Quote", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer4, 0, 0, 131070);
                }
                return unit;
            case 4:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                } else {
                    // The marker state is derived from the LatLng inside this composition through
                    // rememberMapState. Case 5 instead takes a MarkerState that its caller already
                    // holds.
                    MarkerState rememberedState = MapComposables.rememberMapState((LatLng) obj3, composer5, 1);
                    MapComposables.MapView(rememberedState, null, 0.0f, 0L, false, 0L, false, null, null, null, null, composer5, 0, 262142);
                }
                return unit;
            case 5:
                Composer composer6 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer6.getSkipping()) {
                    composer6.skipToGroupEnd();
                } else {
                    MarkerState mapState = (MarkerState) obj3;
                    // This is the same map view as case 4, except that the fifth argument is true
                    // and different flag values are passed.
                    MapComposables.MapView(mapState, null, 0.0f, 0L, true, 0L, false, null, null, null, null, composer6, 24576, 262126);
                }
                return unit;
            case 6:
                Composer composer7 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer7.getSkipping()) {
                    composer7.skipToGroupEnd();
                } else {
                    // The button's label is rendered across the full width, in the bot accent
                    // colour and at normal weight.
                    TextKt.Text(((TelegramBotButton) obj3).getLabel(), androidx.compose.foundation.layout.a_2.l(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), 8, 10), BotScreens.getAccentColor(), f_2.c(14), FontWeight.Companion.getNormal(), 0L, TextAligns.i(3), 0L, 2, false, 1, 0, null, composer7, 200112, 3120, 120272);
                }
                return unit;
            case 7:
                Composer composer8 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer8.getSkipping()) {
                    composer8.skipToGroupEnd();
                } else {
                    composer8.startReplaceGroup(5004770);
                    ChatViewModel chatViewModel = (ChatViewModel) obj3;
                    boolean changed8 = composer8.changed(chatViewModel);
                    Object remembered8 = composer8.rememberedValue();
                    if (changed8 || remembered8 == ComposerEmpty.INSTANCE) {
                        // The click handler is a CallbackAction over the view model with kind 1.
                        // It is remembered like the callbacks in case 1, so it is rebuilt only
                        // when the view model instance changes.
                        remembered8 = new CallbackAction(chatViewModel, 1);
                        composer8.updateRememberedValue(remembered8);
                    }
                    Function0 onClick = (Function0) remembered8;
                    composer8.endReplaceGroup();
                    // The button's inner content comes from the shared LambdaCacheA.lambdaTitle
                    // and not from this target.
                    ButtonKt.Button(onClick, null, false, null, null, null, LambdaCacheA.lambdaTitle, composer8, 805306368, 510);
                }
                return unit;
            default:
                Composer composer9 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer9.getSkipping()) {
                    composer9.skipToGroupEnd();
                } else {
                    // Any kind outside 0 to 7 lands here and needs an UpdateInfo target. Its
                    // version string goes into the install prompt.
                    TextKt.Text(ComposeKeys.appendAndBuild(new StringBuilder("Install new update to version "), ((UpdateInfo) obj3).version, "?"), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer9, 0, 0, 131070);
                }
                return unit;
        }
    }
}
