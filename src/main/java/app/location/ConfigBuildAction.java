package app.location;

import app.media3.LambdaSwitch;

public final class ConfigBuildAction implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final
    kotlin.jvm.functions.Function1 block;


    public ConfigBuildAction(kotlin.jvm.functions.Function1 block, int kind) {
        this.kind = kind;
        this.block = block;

    }

    @Override
    public Object invoke() {
        // Every call builds a fresh config and returns it after block has run on it. Any kind but 0
        // casts block to LambdaSwitch, so a mismatch throws ClassCastException.
        switch (kind) {
            case 0 -> {
                androidx.compose.runtime.saveable.Saver
                        saver = com.google.maps.android.compose.CameraPositionState.Companion.getSaver();

                com.google.maps.android.compose.CameraPositionState config = o4.a_2.a();

                kotlin.jvm.functions.Function1 action = block;
                action.invoke(config);
                return config;
            }
            default -> {
                androidx.compose.runtime.saveable.Saver
                        saver = com.google.maps.android.compose.CameraPositionState.Companion.getSaver();

                com.google.maps.android.compose.CameraPositionState config = o4.a_2.a();

                LambdaSwitch
                        lambdaSwitch= (LambdaSwitch) block;
                lambdaSwitch.invoke(config);
                return config;
            }
        }
    }
}
