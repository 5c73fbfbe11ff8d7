package app.location;

import L4.A_2;

import android.content.Context;

import kotlin.jvm.functions.Function0;

import app.chat.ui2.LocationMapKt;

public final class PlaceCameraAction implements Function0 {

    public final PlacePoint point;
    public final int kind;
    public final Context context;

    public PlaceCameraAction(PlacePoint point, Context context, int kind) {

        this.kind = kind;
        this.point = point;
        this.context = context;
    }

    @Override
    public Object invoke() {
        // Kind 0 reads point without a check, so point must be non-null or a NullPointerException
        // follows. Any other kind does nothing when point is null.
        switch (kind) {
            case 0 -> {
                double latitude = point.latitude;
                double longitude = point.longitude;

                LocationMapKt.openLocation(
                        context,
                        latitude,
                        longitude
                );
                return A_2.a;
            }
            default -> {
                if (point != null) {
                    double latitude = point.latitude;
                    double longitude = point.longitude;

                    LocationMapKt.openLocation(
                            context,
                            latitude,
                            longitude
                    );
                }
                return A_2.a;
            }
        }
    }
}
