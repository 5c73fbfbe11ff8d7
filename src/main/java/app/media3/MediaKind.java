package app.media3;

/**
 * Media categories, each with a lowercase text label.
 */
public enum MediaKind {
    VOICE("voice"),
    VIDEO("video"),
    IMAGE("image");

    public final String label;

    MediaKind(String str) {
        this.label = str;
    }
}
