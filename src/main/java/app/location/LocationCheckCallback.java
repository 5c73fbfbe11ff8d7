package app.location;

import L4.A_2;

import kotlin.coroutines.Continuation;

import app.chat2.TelegramComposer;

import com.google.android.gms.maps.model.LatLng;

import m5.f_2;

import androidx.compose.runtime.MutableState;

public final class LocationCheckCallback implements f_2 {
    public final MutableState state;

    public LocationCheckCallback(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }
    public final int kind;

    @Override
    public Object f(Object left, Continuation right) {
        // Kind 0 expects left to be a LatLng, and any other kind accepts any value.
        switch (kind) {
            case 0 -> {
                LatLng camera = (LatLng) left;

                kotlin.text.Regex pattern = NumberPatterns.numberPattern;

                // Any position other than (0, 0) counts as a real location.
                if (
                        camera.latitude != 0.0
                            || camera.longitude != 0.0
                ) {
                    // Only ever sets TRUE, so a later position of (0, 0) leaves the state
                    // unchanged.
                    state.setValue(Boolean.TRUE);
                }
                return A_2.a;
            }
            default -> {
                // The flag is cleared only for a press, and other values leave it as it is.
                if (left instanceof androidx.compose.foundation.interaction.PressInteraction.Press) {
                    TelegramComposer.setFlag(state, false);
                }


            }
        }
        return A_2.a;
    }
}
