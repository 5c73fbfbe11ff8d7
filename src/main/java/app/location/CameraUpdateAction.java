package app.location;

import L4.A_2;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import app.chat.ui2.LocationMapKt;

import v0.d_2;
import androidx.compose.runtime.Composer;

public final class CameraUpdateAction implements Function2 {

    public final double latitude;
    public final double longitude;
    public final Modifier options;
    public final int changed;

    public CameraUpdateAction(double latitude, double longitude, Modifier options, int changed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.options = options;
        this.changed = changed;
    }

    /**
     * The first argument must be an Composer and the second is ignored; changed is passed with its
     * lowest bit forced on, so 4 becomes 5.
     */
    @Override
    public Object invoke(Object left, Object right) {
        LocationMapKt.LocationPreview(
                latitude,
                 longitude,
                options,
                (Composer) left,
                 d_2.d0(changed | 1)
        );
        return A_2.a;
    }
}
