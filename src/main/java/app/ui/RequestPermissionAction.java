/*
 * Click handler that starts the stored ActivityResultLauncher: index 0 passes the READ_CONTACTS
 * permission string, and any other index passes an image-only PickVisualMediaRequest.
 */
package app.ui;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RequestPermissionAction implements Function0 {

    /**
     * The launcher's input type is not checked here. The caller must pair index 0 with a launcher
     * that takes a permission String, and other indices with one that takes a
     * PickVisualMediaRequest.
     */
    public final ActivityResultLauncher launcher;
    public final int actionIndex;

    public RequestPermissionAction(ActivityResultLauncher launcher, int actionIndex) {
        this.actionIndex = actionIndex;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        Unit result;
        switch (actionIndex) {
            case 0:
                launcher.launch("android.permission.READ_CONTACTS");
                result = Unit.INSTANCE;
                return result;
            case 1: {
                // Index 1 and every other index build the same request, a PickVisualMediaRequest for
                // images only.
                ActivityResultContracts.PickVisualMedia.VisualMediaType type = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
                // A new request is built on each call, so nothing is shared between launches.
                PickVisualMediaRequest.Builder builder = new PickVisualMediaRequest.Builder();
                builder.setMediaType(type);
                launcher.launch(builder.build());
                result = Unit.INSTANCE;
                return result;
            }
            default: {
                ActivityResultContracts.PickVisualMedia.VisualMediaType type = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
                PickVisualMediaRequest.Builder builder = new PickVisualMediaRequest.Builder();
                builder.setMediaType(type);
                launcher.launch(builder.build());
                result = Unit.INSTANCE;
                return result;
            }
        }
    }
}
