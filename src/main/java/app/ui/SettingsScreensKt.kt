/*
 * Builds the settings screen in Jetpack Compose. admin lays out a scrolling column with a profile
 * header, followed by a stack of cards, and each card is drawn by its own composable here. None of
 * these composables keeps the settings themselves: current values arrive as parameters and every
 * change leaves through a callback, so the caller owns the state and recomposes with new values.
 * Local remembered state holds only in-progress text, such as the add-caller query, the hours
 * fields and the edit-profile fields, until a button hands it to a callback. The theme and
 * call-quality cards share OptionChip, and both notification rows reuse NotificationsCard.
 */
package app.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.avatar.InitialsAvatar
import app.model.Contact
import app.profile.ProfileColors
import app.theme.AppColors
import app.theme.AppTheme
import app.theme.ThemePreference

/**
 * Each pair is a stored quality key and its chip label. The list order is the left-to-right chip
 * order in CallQualityCard, and "sd" is the key that card falls back to.
 */
val qualityOptions = listOf(
    "sd" to "SD (540p)",
    "hd" to "HD (720p)",
    "fhd" to "FHD (1080p)",
)

/**
 * Shows a cropped circular photo when a bitmap is available, otherwise InitialsAvatar built from
 * label, photo and identityKey. Two producers feed it, and both start as null, so the initials
 * show until a load returns a bitmap.
 */
@Composable
fun itemTagify(
    name: String?,
    label: String,
    photo: String?,
    identityKey: String,
    size: Dp,
    fontSize: TextUnit,
) {
    // The keys -1 and 0 never change, so loadStagedProfilePhoto runs once while this composable
    // stays in composition and is not repeated on recomposition.
    val bmp by produceState<Bitmap?>(null, -1, 0) { value = loadStagedProfilePhoto() }
    // Keyed on name, so loadProfilePhoto runs again whenever a different name is passed in.
    val cachedBmp by produceState<Bitmap?>(null, name) { value = loadProfilePhoto(name) }
    // The staged result takes precedence. For example, if both loads return bitmaps, the staged
    // one is drawn and the cached one is ignored.
    val avatar = bmp ?: cachedBmp
    if (avatar != null) {
        Image(
            bitmap = avatar.asImageBitmap(),
            contentDescription = "Profile photo",
            modifier = Modifier.size(size).clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    } else {
        InitialsAvatar(label, photo, identityKey, size, fontSize)
    }
}

/**
 * Draws the auto-answer card: a switch, the allowlist of handles with Remove buttons, an
 * add-caller field with tappable suggestions, status and error lines, then AnsweringHoursSection.
 * Only the field text is held here. The switch state, list and hours come from parameters, and
 * adds, removes and saves go to callbacks, so the list on screen changes only once the caller
 * passes a new allowedHandles.
 */
@Composable
fun extensionTimestamp(
    enabled: Boolean,
    onToggle: (Boolean) -> Unit,
    allowedHandles: List<String>,
    updatingAllowlist: Boolean,
    handleSuggestions: List<String>,
    allowlistError: String?,
    allowlistStatus: String?,
    onAddHandle: (String) -> Unit,
    onRemoveHandle: (String) -> Unit,
    onSaveHours: (String, String, String) -> Unit,
    hoursFrom: String,
    hoursTo: String,
    hoursTimezone: String,
    timezones: List<String>,
    savingHours: Boolean,
    hoursError: String?,
) {
    val colors = AppTheme.colors
    // Current text of the add-caller field. It is cleared whenever a suggestion is tapped.
    var hoursScript by remember { mutableStateOf("") }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = colors.card,
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Auto-answer",
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Switch(checked = enabled, onCheckedChange = onToggle)
            }
            allowedHandles.forEach { handle ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = handle,
                        modifier = Modifier.weight(1f),
                        color = colors.textPrimary,
                        fontSize = 13.sp,
                    )
                    // Disabled while updatingAllowlist is true, so no Remove can be tapped while
                    // an allowlist update is in progress; the suggestion buttons below follow the
                    // same rule.
                    TextButton(onClick = { onRemoveHandle(handle) }, enabled = !updatingAllowlist) {
                        Text("Remove")
                    }
                }
            }
            OutlinedTextField(
                value = hoursScript,
                onValueChange = { hoursScript = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Add caller") },
                singleLine = true,
            )
            // Trimmed, so a field holding only spaces shows no suggestions.
            val query = hoursScript.trim()
            if (query.isNotEmpty()) {
                // Uses a case-insensitive substring match, in handleSuggestions order. For
                // example, the query "an" shows both "Ann" and "dan". Tapping a match sends that
                // handle to onAddHandle and empties the field, which hides all suggestions again.
                handleSuggestions.filter { it.contains(query, ignoreCase = true) }.forEach { handle ->
                    TextButton(
                        onClick = {
                            onAddHandle(handle)
                            hoursScript = ""
                        },
                        enabled = !updatingAllowlist,
                    ) {
                        Text(handle)
                    }
                }
            }
            // Status and error are independent lines, so both appear when both are non-null.
            if (allowlistStatus != null) {
                Text(allowlistStatus, color = colors.textMuted, fontSize = 12.sp)
            }
            if (allowlistError != null) {
                Text(allowlistError, color = colors.textMuted, fontSize = 12.sp)
            }
            AnsweringHoursSection(
                from = hoursFrom,
                to = hoursTo,
                timezone = hoursTimezone,
                timezones = timezones,
                saving = savingHours,
                error = hoursError,
                onSave = onSaveHours,
                colors = colors,
            )
        }
    }
}

/**
 * Edits the answering hours: From and To fields, a time zone field with a filtered dropdown, and a
 * Save button. Nothing is parsed or checked here. The three texts go to onSave exactly as typed,
 * empty ones included.
 */
@Composable
fun AnsweringHoursSection(
    from: String,
    to: String,
    timezone: String,
    timezones: List<String>,
    saving: Boolean,
    error: String?,
    onSave: (String, String, String) -> Unit,
    colors: AppColors,
) {
    // Keyed on the incoming value. When the caller passes a different from, the field resets to it
    // and any unsaved typing is dropped; the next two lines do the same for to and timezone.
    var fromText by remember(from) { mutableStateOf(from) }
    var toText by remember(to) { mutableStateOf(to) }
    var timezoneText by remember(timezone) { mutableStateOf(timezone) }
    // Not keyed, so the menu's open state is kept when the incoming values change.
    var timezoneMenuOpen by remember { mutableStateOf(false) }

    // Time zones matching what has been typed so far; all of them while the field is blank.
    val filteredHours = remember(timezoneText, timezones) {
        val query = timezoneText.trim()
        if (query.isEmpty()) timezones
        else timezones.filter { it.contains(query, ignoreCase = true) }
    }
    Text(
        text = "Answering hours",
        modifier = Modifier.padding(top = 10.dp),
        color = colors.textMuted,
        fontSize = 12.sp,
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        OutlinedTextField(
            value = fromText,
            onValueChange = { fromText = it },
            modifier = Modifier.weight(1f),
            label = { Text("From") },
            singleLine = true,
        )
        OutlinedTextField(
            value = toText,
            onValueChange = { toText = it },
            modifier = Modifier.weight(1f),
            label = { Text("To") },
            singleLine = true,
        )
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
    ) {
        OutlinedTextField(
            value = timezoneText,
            onValueChange = {
                timezoneText = it
                timezoneMenuOpen = true
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Time zone") },
            trailingIcon = {
                IconButton(onClick = { timezoneMenuOpen = !timezoneMenuOpen }) {
                    Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
                }
            },
            singleLine = true,
        )
        DropdownMenu(
            expanded = timezoneMenuOpen,
            onDismissRequest = { timezoneMenuOpen = false },
        ) {
            // Picking a zone replaces the typed text with the full zone name and closes the menu.
            // The remembered filter then reruns on that name.
            filteredHours.forEach { zone ->
                DropdownMenuItem(
                    text = { Text(zone) },
                    onClick = {
                        timezoneText = zone
                        timezoneMenuOpen = false
                    },
                )
            }
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "Leave all three empty to answer around the clock.",
            modifier = Modifier.weight(1f),
            color = colors.textMuted,
            fontSize = 12.sp,
        )
        TextButton(
            onClick = { onSave(fromText, toText, timezoneText) },
            enabled = !saving,
        ) {
            // The label reflects saving, and the button stays disabled until the caller clears
            // that flag.
            Text(if (saving) "Saving…" else "Save")
        }
    }
    // Only the caller's error is shown; this section produces no errors of its own.
    if (error != null) {
        Text(
            text = error,
            modifier = Modifier.padding(top = 2.dp),
            color = colors.textMuted,
            fontSize = 12.sp,
        )
    }
}

/**
 * Draws a card row with a title and, on the right, either a static "On" or an Enable button that
 * calls onEnable. admin uses it twice, the second time with its own title and enabled fixed to
 * false.
 */
@Composable
fun NotificationsCard(
    enabled: Boolean,
    onEnable: () -> Unit,
    title: String = "Notifications",
) {
    val colors = AppTheme.colors
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = colors.card,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = colors.textPrimary,
                fontSize = 14.sp,
            )
            if (enabled) {
                Text("On", color = colors.textMuted, fontSize = 12.sp)
            } else {
                TextButton(onClick = onEnable) {
                    Text("Enable")
                }
            }
        }
    }
}

/**
 * Dialog for editing the profile. Name, bio and location start from contact and are held locally
 * until Save passes all three to onSave. Photo actions and the handle change go straight to their
 * callbacks. While saving, Save and Cancel are disabled and outside dismissal is ignored.
 */
@Composable
fun EditProfileDialog(
    contact: Contact,
    uploadingPhoto: Boolean,
    saving: Boolean,
    stagedPhoto: String?,
    onPickPhoto: () -> Unit,
    onClearStagedPhoto: () -> Unit,
    onRemovePhoto: () -> Unit,
    onSave: (String, String, String) -> Unit,
    onRename: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = AppTheme.colors
    // remember has no key, so these copies are taken when the dialog first composes. Later changes
    // to contact do not overwrite what the user is typing.
    var displayName by remember { mutableStateOf(contact.displayName ?: "") }
    var bio by remember { mutableStateOf(contact.bio ?: "") }
    var location by remember { mutableStateOf(contact.location ?: "") }

    // Tapping outside or pressing back does nothing while saving, matching the disabled Cancel
    // button.
    AlertDialog(
        onDismissRequest = { if (!saving) onDismiss() },
        confirmButton = {
            TextButton(
                onClick = { onSave(displayName, bio, location) },
                enabled = !saving,
            ) {
                Text(if (saving) "Saving…" else "Save")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !saving) {
                Text("Cancel")
            }
        },
        title = { Text("Edit profile") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Choosing and the secondary photo action are both disabled while
                    // uploadingPhoto is true.
                    TextButton(onClick = onPickPhoto, enabled = !uploadingPhoto) {
                        Text("Choose photo")
                    }
                    // At most one secondary photo action shows: Undo when a photo is staged,
                    // otherwise Remove photo when the contact has a photo URL, otherwise none. For
                    // example, with a staged photo and a photoUrl both set, only Undo appears.
                    if (stagedPhoto != null) {
                        TextButton(onClick = onClearStagedPhoto, enabled = !uploadingPhoto) {
                            Text("Undo")
                        }
                    } else if (contact.photoUrl != null) {
                        TextButton(onClick = onRemovePhoto, enabled = !uploadingPhoto) {
                            Text("Remove photo")
                        }
                    }
                }
                OutlinedTextField(
                    value = displayName,
                    onValueChange = { displayName = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Display name") },
                    singleLine = true,
                )
                // Unlike the other two fields, this one is not singleLine, so the bio can span
                // several lines.
                OutlinedTextField(
                    value = bio,
                    onValueChange = { bio = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Bio") },
                )
                OutlinedTextField(
                    value = location,
                    onValueChange = { location = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Location") },
                    singleLine = true,
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = contact.handle,
                        modifier = Modifier.weight(1f),
                        color = colors.textTertiary,
                        fontSize = 13.sp,
                    )
                    // This button is not gated on saving or uploadingPhoto, unlike the others in
                    // the dialog.
                    TextButton(onClick = onRename) {
                        Text("Change handle")
                    }
                }
            }
        },
    )
}

/**
 * Lays out the whole settings screen. The order is: header, avatar with name and handle, optional
 * bio and notice, then the theme, call-quality and notification cards, then the conditional
 * auto-answer, debug, sign-out and version sections. Every value passes unchanged to a child
 * composable, and nothing is stored here beyond the scroll position.
 */
@Composable
fun admin(
    contact: Contact,
    themePreference: ThemePreference,
    onThemePreferenceChange: (ThemePreference) -> Unit,
    notificationsEnabled: Boolean,
    onEnableNotifications: () -> Unit,
    lockScreenCallsAllowed: Boolean,
    onAllowLockScreenCalls: () -> Unit,
    notice: String?,
    onCopyHandle: (String) -> Unit,
    modifier: Modifier,
    onEditProfile: (() -> Unit)?,
    onSignOut: (() -> Unit)?,
    callQuality: String,
    loading: Boolean,
    onCallQualityChange: (String) -> Unit,
    showDebug: Boolean,
    debugStatus: String,
    debugRunning: Boolean,
    onStartDebug: () -> Unit,
    onStopDebug: () -> Unit,
    debugBusy: Boolean,
    debugHasLog: Boolean,
    debugLog: String?,
    onShareDebugLog: () -> Unit,
    versionText: String?,
    onCheckForUpdates: (() -> Unit)?,
    checkingForUpdates: Boolean,
    updateStatus: String?,
    autoAnswerEnabled: Boolean?,
    onAutoAnswerChange: (Boolean) -> Unit,
    allowedHandles: List<String>,
    updatingAllowlist: Boolean,
    handleSuggestions: List<String>,
    allowlistError: String?,
    allowlistStatus: String?,
    onAddHandle: (String) -> Unit,
    onRemoveHandle: (String) -> Unit,
    onSaveHours: (String, String, String) -> Unit,
    hoursFrom: String,
    hoursTo: String,
    hoursTimezone: String,
    timezones: List<String>,
    savingHours: Boolean,
    hoursError: String?,
) {
    val colors = AppTheme.colors
    // verticalScroll comes before padding, so the horizontal padding sits inside the scrolled
    // content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SettingsHeader(onEditProfile, onThemePreferenceChange)
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // photoUrl goes in as name, which keys the cached photo load. The display name,
            // falling back to the handle, becomes the initials label, and the handle is the
            // identity key.
            itemTagify(
                name = contact.photoUrl,
                label = contact.displayName ?: contact.handle,
                photo = contact.color,
                identityKey = contact.handle,
                size = 72.dp,
                fontSize = 28.sp,
            )
            Spacer(Modifier.width(16.dp))
            Column(Modifier.weight(1f)) {
                // Only a colour key the pattern accepts is resolved to its hex value.
                val colorKey = contact.color?.takeIf { ProfileColors.keyPattern.matches(it) }
                val hex = ProfileColors.hexFor(colorKey, AppTheme.isDark)
                // If no hex comes back for the key, the theme's primary text colour is used
                // instead.
                val nameColor = if (hex != null) {
                    // Parses the hex and forces full opacity. For example, "#3366cc" becomes
                    // 0x3366CC, OR-ing in 0xff000000 gives 0xFF3366CC, and toInt yields that ARGB
                    // bit pattern as a negative Int for Color.
                    Color((hex.removePrefix("#").toLong(16) or 0xff000000L).toInt())
                } else {
                    AppTheme.colors.textPrimary
                }
                Text(
                    text = contact.displayName ?: contact.handle,
                    color = nameColor,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(2.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = contact.handle,
                        color = colors.textTertiary,
                        fontSize = 14.sp,
                    )
                    Spacer(Modifier.width(6.dp))
                    // clearAndSetSemantics replaces the button's merged semantics with a single
                    // description, and the icon sets none, so accessibility services announce it
                    // once as "Copy handle".
                    IconButton(
                        onClick = { onCopyHandle(contact.handle) },
                        modifier = Modifier
                            .size(28.dp)
                            .clearAndSetSemantics { contentDescription = "Copy handle" },
                    ) {
                        Icon(
                            imageVector = Icons.Filled.ContentCopy,
                            contentDescription = null,
                            tint = colors.textTertiary,
                            modifier = Modifier.size(16.dp),
                        )
                    }
                }
            }
        }
        // A bio of only whitespace counts as absent, so no spacer or empty text is added for it.
        val bio = contact.bio?.takeIf { it.isNotBlank() }
        if (bio != null) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = bio,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = colors.textTertiary,
                fontSize = 13.sp,
            )
        }
        Spacer(Modifier.height(16.dp))
        // The notice card and its spacer appear only while notice is non-null.
        if (notice != null) {
            NoticeCard(notice, colors)
            Spacer(Modifier.height(16.dp))
        }
        ThemeCard(themePreference, onThemePreferenceChange)
        Spacer(Modifier.height(8.dp))
        CallQualityCard(callQuality, onCallQualityChange)
        Spacer(Modifier.height(8.dp))
        NotificationsCard(notificationsEnabled, onEnableNotifications)
        // Shown only when notifications are on but lock-screen calls are not allowed. Because it
        // reuses NotificationsCard with enabled false, it always shows Enable, which calls
        // onAllowLockScreenCalls.
        if (notificationsEnabled && !lockScreenCallsAllowed) {
            Spacer(Modifier.height(8.dp))
            NotificationsCard(false, onAllowLockScreenCalls, "Calls on the lock screen")
        }
        // Null hides the auto-answer card entirely; true or false only sets its switch.
        if (autoAnswerEnabled != null) {
            Spacer(Modifier.height(8.dp))
            extensionTimestamp(
                enabled = autoAnswerEnabled,
                onToggle = onAutoAnswerChange,
                allowedHandles = allowedHandles,
                updatingAllowlist = updatingAllowlist,
                handleSuggestions = handleSuggestions,
                allowlistError = allowlistError,
                allowlistStatus = allowlistStatus,
                onAddHandle = onAddHandle,
                onRemoveHandle = onRemoveHandle,
                onSaveHours = onSaveHours,
                hoursFrom = hoursFrom,
                hoursTo = hoursTo,
                hoursTimezone = hoursTimezone,
                timezones = timezones,
                savingHours = savingHours,
                hoursError = hoursError,
            )
        }
        // The debug card is drawn only when showDebug is true.
        if (showDebug) {
            Spacer(Modifier.height(8.dp))
            DebugCard(
                status = debugStatus,
                running = debugRunning,
                onStart = onStartDebug,
                onStop = onStopDebug,
                busy = debugBusy,
                hasLog = debugHasLog,
                log = debugLog,
                onShareLog = onShareDebugLog,
            )
        }
        // The version block is nested inside this check, so it appears only when onSignOut is
        // non-null. Within it, a null versionText hides everything, and a null onCheckForUpdates
        // hides just the button.
        if (onSignOut != null) {
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onSignOut() }
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "Sign out",
                    color = colors.danger,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            if (versionText != null) {
                Spacer(Modifier.height(8.dp))
                Column(Modifier.fillMaxWidth()) {
                    Text(
                        text = versionText,
                        color = colors.textTertiary,
                        fontSize = 13.sp,
                    )
                    if (onCheckForUpdates != null) {
                        // Disabled while checkingForUpdates is true, so a second check can't be
                        // started from here until the caller clears that flag.
                        TextButton(onClick = onCheckForUpdates, enabled = !checkingForUpdates) {
                            Text("Check for updates")
                        }
                    }
                    if (updateStatus != null) {
                        Text(
                            text = updateStatus,
                            color = colors.textTertiary,
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Draws the top row: the theme toggle on the left and an optional Edit profile button on the
 * right, pushed apart by a weighted spacer.
 */
@Composable
fun SettingsHeader(
    onEditProfile: (() -> Unit)?,
    onThemePreferenceChange: (ThemePreference) -> Unit,
) {
    val colors = AppTheme.colors
    val isDark = AppTheme.isDark
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The choice follows the theme currently in effect, not the stored preference. While dark
        // is shown, a tap sets LIGHT; otherwise it sets DARK. The icon shows the mode a tap
        // switches to.
        IconButton(
            onClick = { onThemePreferenceChange(if (isDark) ThemePreference.LIGHT else ThemePreference.DARK) },
            modifier = Modifier.semantics { contentDescription = "Toggle theme" },
        ) {
            Icon(
                imageVector = if (isDark) Icons.Filled.LightMode else Icons.Filled.DarkMode,
                contentDescription = null,
                tint = colors.textPrimary,
            )
        }
        Spacer(Modifier.weight(1f))
        // With no onEditProfile callback, the edit button is left out and the row holds only the
        // theme toggle.
        if (onEditProfile != null) {
            IconButton(
                onClick = onEditProfile,
                modifier = Modifier.semantics { contentDescription = "Edit profile" },
            ) {
                Icon(
                    imageVector = Icons.Filled.Edit,
                    contentDescription = null,
                    tint = colors.textPrimary,
                )
            }
        }
    }
}

/**
 * Draws a plain callout surface with the notice text in the caller's callout colour.
 */
@Composable
fun NoticeCard(text: String, colors: AppColors) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = colors.callout,
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(12.dp),
            fontSize = 13.sp,
        )
    }
}

/** [OptionChip] under the name the settings cards call it: the chip's label, then its spoken title. */
@Composable
fun optionCard(num: String, selected: Boolean, modifier: Modifier, title: String = num, onClick: () -> Unit) =
    OptionChip(num, selected, modifier, title, onClick)

/**
 * Draws a rounded chip that can be selected. The modifier order matters: clip comes first, so the
 * background and click ripple stay inside the rounded shape. Semantics then report the description
 * and selected state, and padding comes last, so it lies inside the border and the click area.
 */
@Composable
fun OptionChip(
    label: String,
    selected: Boolean,
    modifier: Modifier,
    contentDescription: String = label,
    onClick: () -> Unit,
) {
    val colors = AppTheme.colors
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) colors.chipSelected else Color.Transparent)
            .border(0.5.dp, if (selected) colors.borderSelected else colors.border, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .semantics {
                this.contentDescription = contentDescription
                this.selected = selected
            }
            .padding(horizontal = 10.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        // maxLines 1 keeps each label on a single line, so chips in one row keep the same height.
        Text(
            text = label,
            color = if (selected) colors.textPrimary else colors.textSecondary,
            fontSize = 12.sp,
            maxLines = 1,
        )
    }
}

/**
 * Draws a debug card with the status text, Start and Stop buttons, the log text when present, and
 * a Share log button. Each action goes straight to its callback.
 */
@Composable
fun DebugCard(
    status: String,
    running: Boolean,
    onStart: () -> Unit,
    onStop: () -> Unit,
    busy: Boolean,
    hasLog: Boolean,
    log: String?,
    onShareLog: () -> Unit,
) {
    val colors = AppTheme.colors
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = colors.card,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = "Debug",
                color = colors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(text = status, color = colors.textMuted, fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Start is enabled only when not running, Stop only when running, and both are off
                // while busy. For example, running true with busy false enables only Stop.
                TextButton(onClick = onStart, enabled = !running && !busy) {
                    Text("Start")
                }
                TextButton(onClick = onStop, enabled = running && !busy) {
                    Text("Stop")
                }
            }
            if (log != null) {
                Text(text = log, color = colors.textMuted, fontSize = 12.sp)
            }
            // Depends on hasLog alone, independent of whether log text is shown above.
            TextButton(onClick = onShareLog, enabled = hasLog) {
                Text("Share log")
            }
        }
    }
}

/**
 * Shows one equally weighted chip per ThemePreference entry, in declaration order, with the chip
 * matching themePreference marked selected.
 */
@Composable
fun ThemeCard(
    themePreference: ThemePreference,
    onThemePreferenceChange: (ThemePreference) -> Unit,
) {
    val cardColor = AppTheme.colors.card
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = cardColor,
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(
                text = "Theme",
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ThemePreference.entries.forEach { option ->
                    OptionChip(
                        label = option.name.lowercase().replaceFirstChar { it.uppercase() },
                        selected = option == themePreference,
                        modifier = Modifier.weight(1f),
                        onClick = { onThemePreferenceChange(option) },
                    )
                }
            }
        }
    }
}

/**
 * Shows one chip per qualityOptions entry and marks the one matching quality. The fallback to "sd"
 * only changes which chip is highlighted: onQualityChange is not called, so the caller's value
 * stays as it was until a chip is tapped.
 */
@Composable
fun CallQualityCard(
    quality: String,
    onQualityChange: (String) -> Unit,
) {
    val colors = AppTheme.colors
    // An unknown stored value falls back to the lowest quality.
    val selectedQuality = if (qualityOptions.any { it.first == quality }) quality else "sd"
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = colors.card,
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(
                text = "Call quality",
                color = colors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Tapping a chip sends its key, such as "hd", not its label.
                qualityOptions.forEach { (key, label) ->
                    OptionChip(
                        label = label,
                        selected = key == selectedQuality,
                        modifier = Modifier.weight(1f),
                        onClick = { onQualityChange(key) },
                    )
                }
            }
        }
    }
}
