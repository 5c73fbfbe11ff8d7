package app.ui

import app.account.ButtonContent
import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.Column
import app.account.CallBoxHoursSaver
import app.account.checkUsernameAvailability
import app.account.LoadPhotoCoroutine
import app.account.removePhotoJob
import app.account.saveProfile
import app.chat2.CameraLaunchAction
import app.contacts.DwGraph
import app.contacts.SignedIn
import app.contacts.fetchCurrentUser
import app.model.Contact
import app.update.UpdateChecker
import app.update.UpdateInfo
import chat.model.HoursRecord
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import win.discussion.core.engine.ProfileUpdate

/**
 * The own server's settings screen ([admin]) on the hub: the theme (kept in ChatPrefs), the call
 * quality (the profile's `video_quality` on the server), notifications and calls on the lock screen
 * (the system's switches), auto-answer with its answering hours (dw_callbox prefs and the profile),
 * sign out, and the update check.
 */
@Composable
fun SettingsRoute(graph: DwGraph, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val theme by graph.themePreference.collectAsState()
    val username = (graph.authState.collectAsState().value as? SignedIn)?.username ?: return
    // A rename keeps what was loaded under the new handle until its load is in: an editor opened meanwhile is seeded from it.
    var contact by remember { mutableStateOf(Contact(username)) }
    if (contact.handle != username) contact = contact.copy(handle = username)
    var callQuality by remember { mutableStateOf("sd") }
    var loading by remember { mutableStateOf(true) }
    // The screen's notice card: a failed load or save, the profile photo's too (not the answering hours').
    val noticeState = remember { mutableStateOf<String?>(null) }
    var notice by noticeState
    // Bumped when the user comes back from a system prompt, so the two switches are read again.
    var systemReads by remember { mutableStateOf(0) }
    val notifications = remember(systemReads) { NotificationManagerCompat.from(context) }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { systemReads++ }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { systemReads++ }
    val autoAnswer = remember { mutableStateOf(graph.callbox.prefs.getBoolean("auto_answer", false)) }
    val hoursFrom = remember { mutableStateOf("") }
    val hoursTo = remember { mutableStateOf("") }
    val hoursZone = remember { mutableStateOf("") }
    val savingHours = remember { mutableStateOf(false) }
    val hoursMessage = remember { mutableStateOf<String?>(null) }
    val hoursVersion = remember { mutableStateOf(0) }
    val checking = remember { mutableStateOf(false) }
    val updateMessage = remember { mutableStateOf<String?>(null) }
    val update = remember { mutableStateOf<UpdateInfo?>(null) }
    // The profile editor (admin's "Edit profile"), its handle rename and photo removal.
    var editing by remember { mutableStateOf(false) }
    var renaming by remember { mutableStateOf(false) }
    var saving by remember { mutableStateOf(false) }
    val profileVersion = remember { mutableStateOf(0) }
    val photoBusy = remember { mutableStateOf(false) }
    val renameBusy = remember { mutableStateOf(false) }
    val renameError = remember { mutableStateOf<String?>(null) }
    val newHandle = remember { mutableStateOf("") }
    val availability = remember { mutableStateOf<String?>(null) }
    val gold = remember { mutableStateOf(false) }
    // A photo picked in the editor, shrunk under 512 KB by LoadPhotoCoroutine; saveProfile uploads it on save.
    val photo = remember { mutableStateOf<ByteArray?>(null) }
    val photoChanged = remember { mutableStateOf(false) }
    var profileUrl by remember { mutableStateOf("") }
    var profileColor by remember { mutableStateOf("") }
    // Keyed by the account: its saved picker, whose answer may come after a turn, is then this account's and not the next
    // account's signed in here.
    val pickPhoto = key(username) { rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) @Suppress("UNCHECKED_CAST") scope.launch(block = LoadPhotoCoroutine(context, uri, noticeState, photo, null) as suspend CoroutineScope.() -> Unit)
    } }

    val loadFailed = "Couldn't load your settings."
    LaunchedEffect(username, profileVersion.value) {
        runCatching {
            val me = withContext(Dispatchers.IO) { fetchCurrentUser(graph.api) }
            callQuality = me.videoQuality ?: "sd"
            val p = graph.discussion.fetchPublicProfile(username)
            contact = Contact(
                handle = p.username.ifEmpty { username },
                displayName = p.display_name,
                bio = p.bio,
                photoUrl = p.avatar?.let { graph.baseUrl.value + it },
                color = p.color,
            )
            profileUrl = p.url.orEmpty()
            profileColor = p.color.orEmpty()
            // A load that works takes back a failed load's notice (not another step's, which a reload may follow).
            if (notice == loadFailed) notice = null
            // A load cut off by the next one (a save or a rename starts it) leaves the screen to that one.
        }.onFailure { ensureActive(); notice = loadFailed }
        loading = false
    }

    admin(
        contact = contact,
        themePreference = theme,
        onThemePreferenceChange = graph::setThemePreference,
        notificationsEnabled = notifications.areNotificationsEnabled(),
        onEnableNotifications = {
            if (Build.VERSION.SDK_INT >= 33) permission.launch(Manifest.permission.POST_NOTIFICATIONS)
            else OpenSettingsAction(context, 0).invoke()
        },
        lockScreenCallsAllowed = notifications.canUseFullScreenIntent(),
        onAllowLockScreenCalls = { OpenSettingsAction(context, 1).invoke() },
        notice = notice,
        onCopyHandle = { clipboard.setText(AnnotatedString(it)) },
        modifier = modifier,
        onEditProfile = { editing = true },
        onSignOut = { scope.launch { graph.signOut() } },
        callQuality = callQuality,
        loading = loading,
        onCallQualityChange = { key ->
            val before = callQuality
            callQuality = key
            scope.launch {
                runCatching { graph.discussion.updateProfile(ProfileUpdate(videoQuality = key)) }
                    // An answer that comes after another quality was picked is left unused: it would undo that pick.
                    .takeIf { callQuality == key }
                    ?.onSuccess { notice = null; callQuality = it.videoQuality ?: key }
                    ?.onFailure { callQuality = before; notice = "Couldn't save the call quality." }
            }
        },
        showDebug = false,
        debugStatus = "",
        debugRunning = false,
        onStartDebug = {},
        onStopDebug = {},
        debugBusy = false,
        debugHasLog = false,
        debugLog = null,
        onShareDebugLog = {},
        versionText = UpdateChecker.installedVersionName(context)?.let { "Version $it" },
        onCheckForUpdates = remember(scope, context) { CameraLaunchAction(scope, checking, updateMessage, context, update) },
        checkingForUpdates = checking.value,
        updateStatus = updateMessage.value ?: update.value?.let { "Install new update to version ${it.version}?" },
        autoAnswerEnabled = autoAnswer.value,
        onAutoAnswerChange = {
            autoAnswer.value = it
            graph.callbox.prefs.edit().putBoolean("auto_answer", it).apply()
        },
        allowedHandles = emptyList(),
        updatingAllowlist = false,
        handleSuggestions = emptyList(),
        allowlistError = null,
        allowlistStatus = null,
        onAddHandle = {},
        onRemoveHandle = {},
        onSaveHours = CallBoxHoursSaver(
            scope, hoursMessage, graph, HoursRecord(contact.photoUrl), savingHours, hoursFrom, hoursTo, hoursZone, hoursVersion,
        ),
        hoursFrom = hoursFrom.value,
        hoursTo = hoursTo.value,
        hoursTimezone = hoursZone.value,
        timezones = remember { ZoneId.getAvailableZoneIds().sorted() },
        savingHours = savingHours.value,
        hoursError = hoursMessage.value,
    )
    // Keyed by the first load: an editor opened before the profile came is seeded again from it, so a save keeps the bio.
    if (editing) key(loading) { EditProfileDialog(
        contact = contact,
        uploadingPhoto = photoBusy.value,
        // The name's answer closes the editor while the photo's save (which posts the bio again) may still run: opened
        // again, it saves once that is done, so its post does not undo what is saved there.
        saving = saving || photoBusy.value,
        stagedPhoto = photo.value?.let { "${it.size / 1024} KB" },
        onPickPhoto = { pickPhoto.launch("image/*") },
        onClearStagedPhoto = { photo.value = null },
        onRemovePhoto = { scope.launch { removePhotoJob(graph, photoBusy, profileVersion, noticeState) } },
        onSave = { name, bio, _ ->
            // The photo's message goes first: the name save, which runs beside it, fills only an empty notice.
            notice = null
            if (photo.value != null) {
                saveProfile(scope, graph, photoBusy, noticeState, photo, profileVersion, photoChanged, profileUrl, profileColor, bio)
            }
            saving = true
            scope.launch {
                runCatching { graph.discussion.updateProfile(ProfileUpdate(displayName = name, bio = bio)) }
                    // What the server keeps shows at once: the editor opened again before the reload is in is seeded from it.
                    .onSuccess { contact = contact.copy(displayName = it.displayName, bio = it.bio); editing = false; profileVersion.value++; runCatching { graph.refreshSession() } }
                    .onFailure { notice = notice ?: "Could not save profile." }
                saving = false
            }
        },
        onRename = { newHandle.value = contact.handle; renameError.value = null; renaming = true },
        onDismiss = { editing = false; photo.value = null },
    ) }
    if (renaming) {
        LaunchedEffect(newHandle.value) { graph.checkUsernameAvailability(contact.handle, availability, gold, newHandle) }
        AlertDialog(
            onDismissRequest = { renaming = false },
            // In the hub's scope, as a room's clear: leaving Settings while the server answers does not lose what the
            // rename carries over to the new name (DwGraph.renameUser).
            confirmButton = { PanelContent(contact.handle, graph.scope, graph, { renaming = false }, renameBusy, newHandle, renameError)() },
            dismissButton = { TextButton(onClick = { renaming = false }) { ButtonContent.CancelSettingsButton(this) } },
            title = { Text("Change handle") },
            text = {
                Column {
                    OutlinedTextField(newHandle.value, { newHandle.value = it; renameError.value = null }, label = { Text("Handle") }, singleLine = true)
                    (renameError.value ?: availability.value)?.let { Text(it) }
                }
            },
        )
    }
}
