/*
 * Function0 that starts one of three activity launches through a captured ActivityResultLauncher,
 * chosen by kind. Before the file and media pickers open it writes false to a Boolean state. The
 * notification kind writes true to that state only when no permission request is made.
 */
package app.account;

import android.os.Build;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.compose.runtime.MutableState;

// Launches a notification permission request, a file picker or a media picker, chosen by kind.
public final class PermissionLaunchAction implements Function0 {
    public final int kind;
    public final MutableState state;
    /**
     * Raw launcher type: the input given to launch must match the contract it was registered with,
     * which is a String for kinds 0 and 1 and a PickVisualMediaRequest otherwise.
     */
    public final androidx.activity.result.ActivityResultLauncher launcher;

    public PermissionLaunchAction(androidx.activity.result.ActivityResultLauncher launcher, MutableState state, int kind) {
        this.kind = kind;
        this.launcher = launcher;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        androidx.activity.result.ActivityResultLauncher launch = this.launcher;
        switch (this.kind) {
            case 0:
                // POST_NOTIFICATIONS became a runtime permission in API 33. On older releases
                // nothing is requested, and the state is set to true at once.
                if (Build.VERSION.SDK_INT >= 33) {
                    launch.launch("android.permission.POST_NOTIFICATIONS");
                } else {
                    this.state.setValue(true);
                }
                return Unit.INSTANCE;
            case 1:
                // The state reads false from the moment the picker opens until something else
                // writes to it.
                this.state.setValue(false);
                launch.launch("*/*");
                return Unit.INSTANCE;
            default:
                this.state.setValue(false);
                // The request asks for both images and videos.
                ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;
                PickVisualMediaRequest.Builder request = new PickVisualMediaRequest.Builder();
                request.setMediaType(mediaType);
                launch.launch(request.build());
                return Unit.INSTANCE;
        }
    }
}
