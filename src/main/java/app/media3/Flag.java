/*
 * ErrorMessage subclass with two shared instances, ENABLED and DISABLED.
 */
package app.media3;

public final class Flag extends ErrorMessage {
    public static final Flag ENABLED = new Flag();
    public static final Flag DISABLED = new Flag();
}
