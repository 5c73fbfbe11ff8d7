/*
 * Subclass of j_2, with a shared DEFAULT instance built with kind 2.
 */
package app.crypto2;

import H1.j_2;

public final class DefaultOptions extends j_2 {
    public static final DefaultOptions DEFAULT = new DefaultOptions(2);

    public DefaultOptions(int kind) {
        super(kind);
    }
}
