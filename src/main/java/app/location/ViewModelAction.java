package app.location;

import L4.A_2;

import android.content.Context;

import app.account.GroupPickerState;
import app.account.MediaItem;
import app.account.OpenBroadcastCoroutine;
import app.account.PlaybackMarker;
import app.account.RemoveMessageAction;
import app.account.RemovePhotoJob;
import app.account.SendReportStep;

import app.chat2.PhotoFileLoader;

import app.chat.ui2.LocationPickerKt;

import app.contacts.DwGraph;

import app.telegram.TelegramGroupRow;
import app.telegram.TelegramMessenger;

import j5.B_2;
import kotlinx.coroutines.CoroutineScope;

import com.google.maps.android.compose.MarkerState;

import androidx.compose.runtime.MutableState;

/**
 * A single action whose behaviour depends on kind. Each branch casts the untyped fields to its own
 * types, so the fields given must suit the kind or invoke throws ClassCastException.
 */
public final class ViewModelAction implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final MutableState state;
    public final Object secondary;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    /**
     * Always kind 2.
     */
    public ViewModelAction(
            CoroutineScope owner,
            DwGraph payload,
            MutableState state,
            MutableState secondary,
            MutableState extra) {
        this.kind = 2;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
        this.state = state;
        this.secondary = secondary;
    }

    /**
     * Kind is taken from the caller and must match the field types the chosen branch casts to.
     */
    public ViewModelAction(
            CoroutineScope owner,
            MutableState state,
            Object payload,
            Object extra,
            MutableState secondary, int kind
    ) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
        this.state = state;
        this.secondary = secondary;
    }

    public ViewModelAction(
            Object owner,
            Object payload,
            Object extra,
            MutableState state,
            MutableState secondary, int kind
    ) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
        this.state = state;
        this.secondary = secondary;
    }

    /**
     * Always kind 5.
     */
    public ViewModelAction(
            kotlinx.coroutines.CoroutineScope owner,
            String payload,
            kotlin.jvm.functions.Function0 extra,
            DwGraph secondary,
            MutableState state
    ) {
        this.kind = 5;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
        this.secondary = secondary;
        this.state = state;
    }

    /**
     * Always kind 6, which the default branch handles.
     */
    public ViewModelAction(
            MutableState state,
            GroupPickerState owner,
            MutableState secondary,
            MutableState payload,
            MutableState extra
    ) {
        this.kind = 6;
        this.state = state;
        this.owner = owner;
        this.secondary = secondary;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public Object invoke() {
        // Kinds 1 to 5 all hand their job to B_2.s with owner, null and 3. Kinds 4 and 5 cast
        // owner to o5.c_2, and kinds 1 to 3 cast it to z_2.
        switch (kind) {
            case 0 -> {

                // When the flag is set, the camera position in payload takes priority over the
                // selected point in extra. With no selection either, owner is not called, and
                // secondary is set to TRUE instead.
                boolean flag = LocationPickerKt.readFlag(state);
                if (flag) {

                    MarkerState cameraState = (MarkerState) payload;
                    kotlin.jvm.functions.Function2 callback = (kotlin.jvm.functions.Function2) owner;
                    callback.invoke(
                            cameraState
                                    .getPosition().latitude,
                            cameraState
                                    .getPosition().longitude
                    );

                } else {
                    PlacePoint selection = (PlacePoint) extra;
                    if (selection != null) {
                        kotlin.jvm.functions.Function2 callback = (kotlin.jvm.functions.Function2) owner;
                        callback.invoke(
                                selection.latitude,
                                selection.longitude
                        );
                    } else {
                        MutableState errorState = (MutableState) secondary;
                        errorState.setValue(Boolean.TRUE);
                    }
                }

                return A_2.a;
            }
            case 1 -> {
                // state is cleared before the loader is handed to B_2.s.
                state.setValue(null);

                TelegramMessenger
                        messenger = (TelegramMessenger) payload;

                TelegramGroupRow
                        group = (TelegramGroupRow) extra;
                MutableState isLoading = (MutableState) secondary;
                PhotoFileLoader loader = new PhotoFileLoader(messenger, group, isLoading, null);

                B_2.s(
                        (CoroutineScope) owner,
                        null,
                        loader,
                        3
                );
                return A_2.a;
            }
            case 2 -> {
                MutableState isLoading = state;
                MutableState attachmentState = (MutableState) secondary;
                RemovePhotoJob job = new RemovePhotoJob(
                        (DwGraph) payload,
                        isLoading,
                        attachmentState,
                        (MutableState) extra,
                        null
                );
                B_2.s(
                        (CoroutineScope) owner,
                        null,
                        job,
                        3
                );
                return A_2.a;
            }
            case 3 -> {
                MutableState isLoading = state;
                // Set before B_2.s is called, so the flag already reads true when the coroutine is
                // handed over.
                isLoading.setValue(true);
                OpenBroadcastCoroutine coroutine = new OpenBroadcastCoroutine(
                        (Context) payload,
                        (DwGraph) extra,
                        (MutableState) secondary,
                        isLoading,
                        null
                );
                B_2.s(
                        (CoroutineScope) owner,
                        null,
                        coroutine,
                        3
                );
                return A_2.a;
            }
            case 4 -> {
                MutableState isLoading = state;
                MediaItem store = (MediaItem) extra;
                SendReportStep job = new SendReportStep(
                        (DwGraph) payload,
                        store,
                        isLoading,
                        (MutableState) secondary,
                        null
                );
                B_2.s(
                        (kotlinx.coroutines.CoroutineScope) owner,
                        null,
                        job,
                        3
                );
                return A_2.a;
            }
            case 5 -> {
                MutableState isLoading = state;

                RemoveMessageAction removeAction = new RemoveMessageAction(
                        (String) payload,
                        (kotlin.jvm.functions.Function0) extra,
                        (DwGraph) secondary,
                        isLoading,
                        null
                );

                B_2.s(
                        (kotlinx.coroutines.CoroutineScope) owner,
                        null,
                        removeAction,
                        3
                );

                return A_2.a;
            }
            // Covers kind 6 and every kind not listed above.
            default -> {
                MutableState isExpanded = state;
                // state must hold a PlaybackMarker or null, and any other value throws
                // ClassCastException.
                PlaybackMarker selectedGroup = (PlaybackMarker) isExpanded.getValue();
                if (selectedGroup != null) {
                    MutableState participantCount = (MutableState) payload;
                    // All three selections are cleared before participantCount is passed to
                    // f0.u_2.q.
                    isExpanded.setValue(null);
                    ((MutableState) secondary).setValue(null);
                    ((GroupPickerState) owner).selectedGroup.setValue(null);
                    f0.u_2.q((Number) participantCount.getValue(), 1, participantCount);
                } else {
                    // With nothing selected, only extra changes, and it is set to false.
                    MutableState errorState = (MutableState) extra;
                    errorState.setValue(false);
                }
                return A_2.a;
            }
        }
    }
}
