package app.location;

import L4.A_2;

import android.content.Context;

import kotlin.jvm.functions.Function0;

import app.chat.ui2.LocationMapKt;

/**
 * When invoked, opens the coordinates fixed at construction through LocationMapKt.openLocation,
 * then returns A_2.a.
 */
public final class CameraMoveAction implements Function0 {

    public final Context context;
    public final double latitude;
    public final double longitude;

    public CameraMoveAction(Context context, double latitude, double longitude) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public Object invoke() {
        LocationMapKt.openLocation(context, latitude, longitude);
        return A_2.a;
    }
}
