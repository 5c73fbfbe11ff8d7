package app.location;

import D0.d_2;

/**
 * Five shared instances built once at class load; each pairs its own integer key with a content
 * value, and all pass false.
 */
public abstract class Presets {
    public static final d_2 primary = new d_2(
            1066855144,
            ActionHolder.PRIMARY_CONTENT,
            false
    );

    public static final d_2 secondary = new d_2(
            -1107143437,
            ButtonLabelContent.OPEN_IN_MAPS_LABEL,
            false
    );

    public static final d_2 tertiary = new d_2(
            2061956717,
            ActionHolder.TERTIARY_CONTENT,
            false
    );

    public static final d_2 quaternary = new d_2(
            -167090730,
            ActionHolder.QUATERNARY_CONTENT,
            false
    );

    public static final d_2 quinary = new d_2(
            193837038,
            ButtonLabelContent.SEND_LABEL,
            false
    );
}
