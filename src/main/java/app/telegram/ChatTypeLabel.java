/*
 * Display labels per chat type; PRIVATE has a null label, so readers must handle null.
 */
package app.telegram;

public enum ChatTypeLabel {
    PRIVATE(null),
    GROUP("Group"),
    CHANNEL("Channel");

    public final String label;

    ChatTypeLabel(String label) {
        this.label = label;
    }
}
