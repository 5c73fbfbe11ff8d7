/*
 * Provides one public static ImageVector field, left null until assigned.
 */
package app.chat.ui2;

public abstract class SparePlaceholderIcons {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;
}
