/*
 * Defines top-level button and list-item content lambdas that can be reused across screens. Every
 * lambda written out here either shows one fixed Text label for a button's RowScope content slot,
 * or, for the two LazyItemScope values, shows UnfiledHeader as a lazy list item. @file:JvmName
 * together with @JvmField exposes each value to Java as a static field of class
 * ActionButtonContent. All values are created once, when the class is initialized, and are then
 * shared by every caller; saveButton instead takes its lambda from saveFilledButtonContent(false).
 */
@file:JvmName("ActionButtonContent")

package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@JvmField
val deleteButton: @Composable RowScope.() -> Unit = {
    Text("Delete")
}

@JvmField
val cancelButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

@JvmField
val newFolderButton: @Composable RowScope.() -> Unit = {
    Text("New folder…")
}

@JvmField
val connectTelegramButton: @Composable RowScope.() -> Unit = {
    Text("Connect Telegram")
}

/**
 * This repeats the "Cancel" label of cancelButton, and four more fields below do the same, but
 * each is its own field, so editing one label leaves the other call sites unchanged.
 */
@JvmField
val cancelDialogButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

@JvmField
val cancelSecondaryButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

@JvmField
val unfileButton: @Composable RowScope.() -> Unit = {
    Text("Unfile")
}

/**
 * This shows the same "Delete" text as deleteButton but stays a separate field.
 */
@JvmField
val deleteItemButton: @Composable RowScope.() -> Unit = {
    Text("Delete")
}

/**
 * The LazyItemScope receiver lets this be passed as an item's content in a lazy list; itemRowAlt
 * renders the identical header.
 */
@JvmField
val itemRow: @Composable LazyItemScope.() -> Unit = {
    UnfiledHeader()
}

@JvmField
val itemRowAlt: @Composable LazyItemScope.() -> Unit = {
    UnfiledHeader()
}

@JvmField
val createButton: @Composable RowScope.() -> Unit = {
    Text("Create")
}

@JvmField
val archiveButton: @Composable RowScope.() -> Unit = {
    Text("Archive")
}

@JvmField
val cancelTextButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

@JvmField
val showContactsButton: @Composable RowScope.() -> Unit = {
    Text("Show contacts")
}

@JvmField
val openSettingsButton: @Composable RowScope.() -> Unit = {
    Text("Open settings")
}

@JvmField
val importHistoryButton: @Composable RowScope.() -> Unit = {
    Text("Import chat history")
}

@JvmField
val changeUsernameButton: @Composable RowScope.() -> Unit = {
    Text("Change username")
}

@JvmField
val clearButton: @Composable RowScope.() -> Unit = {
    Text("Clear")
}

@JvmField
val choosePhotoButton: @Composable RowScope.() -> Unit = {
    Text("Choose photo")
}

/**
 * This shows the same "Connect Telegram" label as connectTelegramButton.
 */
@JvmField
val connectTelegramAccountButton: @Composable RowScope.() -> Unit = {
    Text("Connect Telegram")
}

@JvmField
val addButton: @Composable RowScope.() -> Unit = {
    Text("Add")
}

@JvmField
val checkUpdatesButton: @Composable RowScope.() -> Unit = {
    Text("Check for updates")
}

@JvmField
val removePhotoButton: @Composable RowScope.() -> Unit = {
    Text("Remove photo")
}

@JvmField
val logOutButton: @Composable RowScope.() -> Unit = {
    Text("Log out of Telegram")
}

@JvmField
val removeButton: @Composable RowScope.() -> Unit = {
    Text("Remove")
}

@JvmField
val cancelEditButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

@JvmField
val cancelFallbackButton: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

/** The folder dialog's Save button ([ThemeTokensPrimary.saveButtonToken]). */
@JvmField
val saveButton: @Composable RowScope.() -> Unit = saveFilledButtonContent(false)
