/*
 * Builds, once at class load, an int table sized to the number of Status constants, in which entry
 * 0 is 1 and every other entry is 0.
 */
package app.ui;

import chat.model.Status;

public abstract class StatusSwitchMap {
    // Maps Status ordinals to switch case labels.
    public static final int[] $SwitchMap$chat$model$Status;

    static {
        int[] map = new int[Status.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$chat$model$Status = map;
    }
}
