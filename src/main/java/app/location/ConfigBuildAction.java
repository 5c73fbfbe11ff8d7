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
        // Every call builds a fresh config and returns it after block has run on it. Kind 0 casts
        // block to M4.a_2 and any other kind casts it to LambdaSwitch, so a mismatch throws
        // ClassCastException.
        switch (kind) {
            case 0 -> {
                m0.t_2
                        saver = o4.c_2.g;

                o4.c_2 config = o4.a_2.a();

                M4.a_2 action = (M4.a_2) block;
                action.invoke(config);
                return config;
            }
            default -> {
                m0.t_2
                        saver = o4.c_2.g;

                o4.c_2 config = o4.a_2.a();

                LambdaSwitch
                        lambdaSwitch= (LambdaSwitch) block;
                lambdaSwitch.invoke(config);
                return config;
            }
        }
    }
}
