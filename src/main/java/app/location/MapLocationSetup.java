package app.location;

import L4.A_2;

import android.content.Context;

import android.location.Location;

import app.chat.ui2.LocationPickerKt;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import androidx.activity.result.ActivityResultLauncher;

import java.util.List;

import com.google.maps.android.compose.CameraPositionState;
import com.google.maps.android.compose.MarkerState;

/**
 * Holds the launcher, context, marker target and map, so one run can centre both on the device's
 * last known location.
 */
public final class MapLocationSetup extends R4.i implements kotlin.jvm.functions.Function2 {
    public final ActivityResultLauncher launcher;

    public final Context context;

    public final MarkerState target;

    public final CameraPositionState map;

    public MapLocationSetup(
            ActivityResultLauncher launcher,
            Context context,
            MarkerState target,
            CameraPositionState map,
            kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.launcher = launcher;
        this.context = context;
        this.target = target;
        this.map = map;
    }

    /**
     * Returns a fresh copy with the same fields, bound to the given continuation. The obj argument
     * is not used.
     */
    @Override
    public final kotlin.coroutines.Continuation g(kotlin.coroutines.Continuation continuation, Object obj) {
        MapLocationSetup wrapperViewHolder = new MapLocationSetup(
                launcher,
                context,
                target,
                map,
                continuation);
        return wrapperViewHolder;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // The arguments reach g in swapped order. l then runs on the copy, and A_2.a is returned
        // whatever l returns.
        MapLocationSetup setup = (MapLocationSetup) g((kotlin.coroutines.Continuation) object2, object);
        setup.l(A_2.a);
        return A_2.a;
    }

    @Override
    public final Object l(Object object) {
        L4.a_2.e(object);
        List<String> permissions = kotlin.collections.CollectionsKt.listOf(new String[]{
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        });
        // With any location permission granted, centre the marker and camera on the last known location;
        // otherwise ask for the permissions.
        if (!permissions.isEmpty()) {
            for (String string : permissions) {
                // The first permission with result 0 ends the method. Fine location is checked
                // before coarse, and the request below is then skipped.
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, string) == 0) {
                    Location location = LocationPickerKt.getLastKnownLocation(context);
                    // With no last known location nothing moves, and the permissions are still not
                    // requested.
                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        target.setPosition(latLng);
                        // Reads the target back after setting it, with zoom 14 and zero tilt and
                        // bearing.
                        CameraPosition cameraPosition = new CameraPosition(
                                target.getPosition(),
                                14.0F,
                                0.0F,
                                0.0F
                        );
                        map.setPosition(cameraPosition);
                    }
                    return A_2.a;
                }
            }
        }
        // Reached only when neither permission returned 0.
        launcher.launch(
                new String[]{
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                }
        );
        return A_2.a;
    }
}
