/*
 * Lookup table from DataChannel.State ordinals to switch cases: OPEN maps to 1, CLOSED to 2 and
 * every other state to 0. Each entry is written in its own try, so a missing constant does not
 * stop the class from loading.
 */
package app.media3;

import org.webrtc.DataChannel;

public abstract class DataChannelStateMap {
    public static final int[] $SwitchMap$org$webrtc$DataChannel$State;

    static {
        int[] mapping = new int[DataChannel.State.values().length];
        try {
            mapping[DataChannel.State.OPEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[DataChannel.State.CLOSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$org$webrtc$DataChannel$State = mapping;
    }
}
