package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each label is a top-level val, so its lambda is built once and the same instance is reused
 * wherever it fills a button's RowScope content slot.
 */
val deleteButton: @Composable RowScope.() -> Unit = {
    Text("Delete")
}

val cancelButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

val newFolderButton: @Composable RowScope.() -> Unit = {
    Text("New folder…")
}

val connectTelegramButton: @Composable RowScope.() -> Unit = {
    Text("Connect Telegram")
}

/**
 * Same text as cancelButton but a separate val, so editing this one leaves the other Cancel labels
 * unchanged.
 */
val cancelDialogButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

val cancelSecondaryButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

val unfileButton: @Composable RowScope.() -> Unit = {
    Text("Unfile")
}

val deleteItemButton: @Composable RowScope.() -> Unit = {
    Text("Delete")
}

/**
 * The LazyItemScope receiver lets this fill a lazy list item's content, unlike the RowScope button
 * labels.
 */
val itemRow: @Composable LazyItemScope.() -> Unit = {
    ChatListFooter()
}

val itemRowAlt: @Composable LazyItemScope.() -> Unit = {
    ChatListFooter()
}

val createButton: @Composable RowScope.() -> Unit = {
    Text("Create")
}

val archiveButton: @Composable RowScope.() -> Unit = {
    Text("Archive")
}

val cancelTextButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

val showContactsButton: @Composable RowScope.() -> Unit = {
    Text("Show contacts")
}

val openSettingsButton: @Composable RowScope.() -> Unit = {
    Text("Open settings")
}

val importHistoryButton: @Composable RowScope.() -> Unit = {
    Text("Import chat history")
}

val changeUsernameButton: @Composable RowScope.() -> Unit = {
    Text("Change username")
}

val clearButton: @Composable RowScope.() -> Unit = {
    Text("Clear")
}

val choosePhotoButton: @Composable RowScope.() -> Unit = {
    Text("Choose photo")
}

val connectTelegramAccountButton: @Composable RowScope.() -> Unit = {
    Text("Connect Telegram")
}

val addButton: @Composable RowScope.() -> Unit = {
    Text("Add")
}

val checkUpdatesButton: @Composable RowScope.() -> Unit = {
    Text("Check for updates")
}

val removePhotoButton: @Composable RowScope.() -> Unit = {
    Text("Remove photo")
}

val logOutButton: @Composable RowScope.() -> Unit = {
    Text("Log out of Telegram")
}

val removeButton: @Composable RowScope.() -> Unit = {
    Text("Remove")
}

val cancelEditButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

val cancelFallbackButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}
