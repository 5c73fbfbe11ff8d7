/*
 * Click handler that starts a chat-related job or answers an incoming call, depending on which
 * constructor built it. Each constructor fixes kind (0 to 3) and puts its arguments into the same
 * Object and MutableState fields under different roles, so invoke casts them back per kind. Kinds
 * 0, 2 and 3 build a LoadingFlagJob, ForwardJob or LoadEarlierMessages and hand it, with the
 * stored scope, to j5.B_2.s. Kind 1 checks microphone and camera permissions, then either calls
 * acceptCall or launches a permission request. A field's meaning holds only for the kind that set
 * it.
 */
package app.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

import app.account.ForwardJob;
import app.account.LoadEarlierMessages;
import app.data.Config;
import app.contacts.DwGraph;
import app.telegram.CallController;
import app.telegram.CallUiState;
import chat.model.ChatMessage2;
import chat.model.ContactEntry;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class ChatLaunchAction implements Function0 {
    public final int kind;
    /**
     * Holds a CoroutineScope for kinds 0, 2 and 3, but the CallUiState for kind 1.
     */
    public final Object scope;
    /**
     * Holds the Config for kind 0, the array-request launcher for kind 1, the ContactEntry for
     * kind 2 and the DwGraph for kind 3.
     */
    public final Object chatRepository;
    /**
     * Kind 2 reads the pending ChatMessage2 from this state; kind 1 sets it to TRUE before a
     * camera or multi-permission request.
     */
    public final MutableState loadingState;
    public final Object extra;
    public final Object callback;
    public final MutableState errorState;
    public final Object dialogState;

    public ChatLaunchAction(
        ContactEntry contact,
        CoroutineScope scope,
        MutableState pendingChat,
        DwGraph graph,
        Context context,
        MutableState errorState,
        MutableState chatInfo
    ) {
        // Kind 2 keeps the contact in chatRepository and the Context in callback; invoke casts
        // them back in the same roles.
        this.kind = 2;
        this.chatRepository = contact;
        this.scope = scope;
        this.loadingState = pendingChat;
        this.extra = graph;
        this.callback = context;
        this.errorState = errorState;
        this.dialogState = chatInfo;
    }

    public ChatLaunchAction(
        CallUiState state,
        CallController controller,
        androidx.activity.result.ActivityResultLauncher permissionLauncher,
        Context context,
        androidx.activity.result.ActivityResultLauncher videoPermissionLauncher,
        MutableState pendingVideoCall,
        MutableState showPermissionDialog
    ) {
        // Kind 1 puts controller in dialogState, permissionLauncher in chatRepository (used for
        // the array request) and videoPermissionLauncher in callback (used for the single
        // microphone request).
        this.kind = 1;
        this.scope = state;
        this.dialogState = controller;
        this.chatRepository = permissionLauncher;
        this.extra = context;
        this.callback = videoPermissionLauncher;
        this.loadingState = pendingVideoCall;
        this.errorState = showPermissionDialog;
    }

    public ChatLaunchAction(
        CoroutineScope scope,
        MutableState isLoading,
        Config config,
        String command,
        androidx.compose.runtime.snapshots.SnapshotStateList chatInfo,
        MutableState messageToForward,
        MutableState chatEntry
    ) {
        this.kind = 0;
        this.scope = scope;
        this.loadingState = isLoading;
        this.chatRepository = config;
        this.extra = command;
        this.callback = chatInfo;
        this.errorState = messageToForward;
        this.dialogState = chatEntry;
    }

    public ChatLaunchAction(
        CoroutineScope scope,
        MutableState pendingForward,
        DwGraph graph,
        MutableState messages,
        MutableState editMessageId,
        MutableState quotedMessage,
        MutableState replyToMessage
    ) {
        this.kind = 3;
        this.scope = scope;
        this.chatRepository = graph;
        this.loadingState = pendingForward;
        this.errorState = messages;
        this.dialogState = editMessageId;
        this.extra = quotedMessage;
        this.callback = replyToMessage;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                Config config = (Config) this.chatRepository;
                String command = (String) this.extra;
                androidx.compose.runtime.snapshots.SnapshotStateList chatInfo = (androidx.compose.runtime.snapshots.SnapshotStateList) this.callback;
                LoadingFlagJob job = new LoadingFlagJob(
                    this.loadingState,
                    config,
                    command,
                    chatInfo,
                    this.errorState,
                    (MutableState) this.dialogState,
                    null
                );
                // Kind 0 hands the job and the stored scope to j5.B_2.s. The job holds
                // loadingState, the config, the command string, the list and both remaining
                // states, in that order.
                j5.B_2.s((CoroutineScope) this.scope, null, job, 3);
                return unit;
            }
            case 1: {
                CallUiState callUiState = (CallUiState) this.scope;
                String recordAudioPermission = "android.permission.RECORD_AUDIO";
                CallController controller = (CallController) this.dialogState;
                Context context = (Context) this.extra;
                if (callUiState.isVideo()) {
                    // Video calls need both microphone and camera; request only what is still missing.
                    String audioPermission = context.checkSelfPermission("android.permission.RECORD_AUDIO") == 0
                        ? null
                        : recordAudioPermission;
                    // A missing permission maps to its name and a granted one maps to null;
                    // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is
                    // held.
                    String cameraPermission = context.checkSelfPermission("android.permission.CAMERA") != 0
                        ? "android.permission.CAMERA"
                        : null;
                    // filterNotNull keeps only the missing names. For example, with the microphone
                    // granted and the camera denied, the list holds only CAMERA, so the launcher
                    // gets a one-element array.
                    List pendingPermissions = ArraysKt.filterNotNull(new String[] {
                        audioPermission,
                        cameraPermission,
                    });
                    // With nothing missing, the call is accepted at once and no state changes.
                    if (pendingPermissions.isEmpty()) {
                        controller.acceptCall();
                    } else {
                        // loadingState (the pendingVideoCall argument) is set to TRUE before the
                        // request is launched.
                        this.loadingState.setValue(Boolean.TRUE);
                        Object[] permissionArray = pendingPermissions.toArray(new String[0]);
                        ((androidx.activity.result.ActivityResultLauncher) this.chatRepository).launch(permissionArray);
                    }
                } else if (context.checkSelfPermission("android.permission.RECORD_AUDIO") == 0) {
                    // A voice call needs only the microphone; if it is held, the call is accepted
                    // directly.
                    controller.acceptCall();
                } else {
                    // Otherwise errorState (the showPermissionDialog argument) becomes TRUE, and
                    // the single RECORD_AUDIO request goes to the launcher stored in callback.
                    this.errorState.setValue(Boolean.TRUE);
                    ((androidx.activity.result.ActivityResultLauncher) this.callback).launch("android.permission.RECORD_AUDIO");
                }
                return unit;
            }
            case 2: {
                ChatMessage2 message = (ChatMessage2) this.loadingState.getValue();
                // The pending message is read when the click happens, not when the handler is
                // built; a null value makes the click do nothing.
                if (message != null) {
                    DwGraph graph = (DwGraph) this.extra;
                    ContactEntry currentEntry = (ContactEntry) this.chatRepository;
                    Context context = (Context) this.callback;
                    // ForwardJob also receives loadingState, the same state the message was read
                    // from.
                    ForwardJob job = new ForwardJob(
                        graph,
                        currentEntry,
                        message,
                        context,
                        this.errorState,
                        (MutableState) this.dialogState,
                        this.loadingState,
                        null
                    );
                    j5.B_2.s((CoroutineScope) this.scope, null, job, 3);
                }
                return unit;
            }
            default: {
                // The default branch is kind 3. LoadEarlierMessages gets the arguments in
                // constructor order: graph, pendingForward, messages, editMessageId,
                // quotedMessage, replyToMessage.
                LoadEarlierMessages job = new LoadEarlierMessages(
                    (DwGraph) this.chatRepository,
                    this.loadingState,
                    this.errorState,
                    (MutableState) this.dialogState,
                    (MutableState) this.extra,
                    (MutableState) this.callback,
                    null
                );
                j5.B_2.s((CoroutineScope) this.scope, null, job, 3);
                return unit;
            }
        }
    }
}
