/*
 * Handles one-argument results, with the handling chosen by id. Ids 0 and 1 read the result as a
 * Boolean permission answer for READ_CONTACTS or CAMERA: requestedState is set to true first, then
 * grantedState records whether access is held. Any other id reads the result as a Uri and passes
 * both states and the context to PhotoDialogKt.openPhotoInApp.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;

import app.chat.ui2.PhotoDialogKt;

public final class PermissionResultHandler implements kotlin.jvm.functions.Function1 {
    public final int id;
    public final Context context;
    /**
     * For ids 0 and 1, set to true on every result; for other ids, the first argument to
     * openPhotoInApp.
     */
    public final androidx.compose.runtime.MutableState requestedState;
    /**
     * For ids 0 and 1, holds whether the permission is held after the answer; for other ids, the
     * second argument to openPhotoInApp.
     */
    public final androidx.compose.runtime.MutableState grantedState;

    public PermissionResultHandler(Context context, androidx.compose.runtime.MutableState requestedState, androidx.compose.runtime.MutableState grantedState, int id) {
        this.id = id; this.context = context; this.requestedState = requestedState; this.grantedState = grantedState;
    }

    /**
     * Fixes id at 2, which has no case of its own, so instances built here always take the Uri
     * path.
     */
    public PermissionResultHandler(androidx.compose.runtime.MutableState requestedState, androidx.compose.runtime.MutableState grantedState, Context context) {
        this.id = 2; this.requestedState = requestedState; this.grantedState = grantedState; this.context = context;
    }

    @Override
    public final Object invoke(Object result) {
        switch (id) {
            case 0: {
                // Unboxing throws NullPointerException on a null result before any state changes.
                boolean granted = (Boolean) result;
                Boolean checked = true;
                // Set before the check, so requestedState reads true whether or not access was
                // given.
                requestedState.setValue(checked);
                Boolean normalized_1;
                // A denied answer still counts as granted when checkSelfPermission returns 0, the
                // platform's PERMISSION_GRANTED value, so grantedState follows the permission
                // actually held.
                if (granted || context.checkSelfPermission("android.permission.READ_CONTACTS") == 0) {
                    normalized_1 = true;
                    grantedState.setValue(normalized_1);
                    return L4.A_2.a;
                }
                normalized_1 = false;
                grantedState.setValue(normalized_1);
                return L4.A_2.a;
            }
            case 1: {
                boolean granted_1 = (Boolean) result;
                Boolean checked_1 = true;
                requestedState.setValue(checked_1);
                Boolean normalized_2;
                if (granted_1 || context.checkSelfPermission("android.permission.CAMERA") == 0) {
                    normalized_2 = true;
                    grantedState.setValue(normalized_2);
                    return L4.A_2.a;
                }
                normalized_2 = false;
                grantedState.setValue(normalized_2);
                return L4.A_2.a;
            }
        }
        // Any other id handles a picked photo.
        Uri uri = (Uri) result;
        // A null Uri leaves both states and the context untouched.
        if (uri != null) {
            PhotoDialogKt.openPhotoInApp(requestedState, grantedState, context);
        }
        return L4.A_2.a;
    }
}
