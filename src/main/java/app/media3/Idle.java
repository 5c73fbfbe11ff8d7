/*
 * SignalMessage with no data, shared through INSTANCE.
 */
package app.media3;

public final class Idle extends SignalMessage {
    public static final Idle INSTANCE = new Idle();
}
