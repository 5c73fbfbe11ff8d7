package app.chat.ui2;

/** The Filled.AttachFile vector, built by its first drawer (ChatDialogContents kind 4) and kept here. */
public abstract class AttachIcons {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedAttachFile;
}
