package app.chat.ui2;

/**
 * Shared icon slot; starts null and nothing here assigns it.
 */
public abstract class ExtraPlaceholderIcons {
    public static U0.e_2 cachedIcon;
}
