package app.location;

import D0.d_2;

/**
 * Built once at class load and shared by every reader of this field.
 */
public abstract class Defaults {
    public static final d_2 defaultOptions = new d_2(
            -1902017407,
            ActionHolder.DEFAULT_CONTENT,
            false
    );
}
