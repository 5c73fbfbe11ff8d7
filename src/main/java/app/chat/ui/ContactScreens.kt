/*
 * Shows the phone's own contacts in a searchable list. showContactsScreen first obtains the
 * contacts-read permission, and offers a settings button once the system will no longer ask. It
 * then loads the contacts once, filters them by the search text and sorts them into lettered
 * sections. Each row is drawn by showContactRow, which uses showContactImage for the photo or an
 * initials avatar, and showListItem for each number, address and company line. Only one row is
 * expanded at a time, tracked by a single saved contact id, and tapping the open row closes it.
 */
@file:JvmName("ContactScreens")
package app.chat.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.avatar.InitialsAvatar
import contacts.DeviceContact
import app.ui.AppTheme
import app.ui.DialOrEmailAction
import app.ui.OpenSettingsAction
import java.util.Locale

/**
 * Fills the available space with a padded, hint-colored message, used for the loading, empty and
 * no-match states.
 */
@Composable
fun showText(message: String) {
    val colors = AppTheme.colors
    Box(Modifier.fillMaxSize().padding(24.dp)) {
        Text(message, color = colors.hint, fontSize = 14.sp)
    }
}

@Composable
fun showContactImage(photoUri: String?, placeholder: String, size: Float) {
    val context = LocalContext.current
    // Keyed on photoUri, so the load reruns when the URI changes; until it finishes, or when it
    // yields null, the initials avatar below is drawn instead.
    val bitmap = produceState<Bitmap?>(initialValue = null, photoUri) {
        value = ContactsReader.loadPhoto(context, photoUri)
    }.value
    if (bitmap != null) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier.size(size.dp).clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    } else {
        InitialsAvatar(placeholder, null, placeholder, size.dp, 15.sp)
    }
}

/**
 * Search field with hoisted state: it shows query and reports every edit through onQueryChange, so
 * the caller owns and stores the text.
 */
@Composable
fun showCard(query: String, onQueryChange: (String) -> Unit) {
    val colors = AppTheme.colors
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        shape = RoundedCornerShape(18.dp),
        color = colors.surface
    ) {
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            singleLine = true,
            textStyle = TextStyle(color = colors.text, fontSize = 15.sp),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp)
        )
    }
}

/**
 * One label and value line of an expanded contact; the label takes a fixed 84 dp column and the
 * value fills the rest of the row.
 */
@Composable
fun showListItem(
    title: String,
    subtitle: String,
    onClick: (() -> Unit)? = null
) {
    val colors = AppTheme.colors
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
    ) {
        Text(
            text = title,
            modifier = Modifier.width(84.dp),
            color = colors.text,
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal,
        )
        // Only a value with onClick is tappable and drawn in the primary color; clipping before
        // clickable keeps the press ripple inside the rounded corners.
        Text(
            text = subtitle,
            modifier = (
                if (onClick != null) Modifier.clip(RoundedCornerShape(4.dp)).clickable(onClick = onClick)
                else Modifier
            )
                .padding(vertical = 2.dp)
                .weight(1f),
            color = when {
                onClick != null -> colors.primary
                else -> colors.secondary
            },
            fontSize = 14.sp,
        )
    }
}

@Composable
fun showContactRow(
    contact: DeviceContact,
    compact: Boolean,
    onClick: () -> Unit
) {
    val colors = AppTheme.colors
    val context = LocalContext.current
    // Falls back to the first phone number or e-mail address when the contact has no name.
    val title = contact.displayName.trim().ifEmpty {
        contact.phones.firstOrNull()?.value
            ?: contact.emails.firstOrNull()?.value
            ?: ""
    }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = colors.background
    ) {
        val content: @Composable () -> Unit = {
                Row(
                    Modifier.fillMaxWidth().padding(12.dp, 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The avatar is 42 dp; with the 12 dp row padding and the 12 dp spacer the
                    // text starts 66 dp in, which is the start padding the expanded details use to
                    // line up under it.
                    showContactImage(contact.photoThumbnailUri, title, 42f)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(title, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = colors.text, maxLines = 1)
                        // Subtitle is the first phone, else the first e-mail; for a nameless
                        // contact it repeats the title, e.g. a contact holding only +1 555 0100
                        // shows that number on both lines.
                        val subtitle = contact.phones.firstOrNull()?.value
                            ?: contact.emails.firstOrNull()?.value
                        if (subtitle != null) {
                            Text(subtitle, fontSize = 12.sp, color = colors.secondary, maxLines = 1)
                        }
                    }
                }
                // Expanded, the row lists every number and address; tapping one dials or writes.
                if (!compact) Column(Modifier.padding(start = 66.dp, end = 12.dp, bottom = 10.dp)) {
                    // With no app to dial or write (a tablet without a dialer), the tap does nothing (DialOrEmailAction).
                    contact.phones.forEach { showListItem(it.label, it.value, DialOrEmailAction(context, it, 0) as () -> Unit) }
                    contact.emails.forEach { showListItem(it.label, it.value, DialOrEmailAction(context, it, 1) as () -> Unit) }
                    // The company line joins organization and its title, e.g. "X" and "Y" give "X,
                    // Y" and a null title gives just "X"; with no organization the line is left
                    // out.
                    contact.organization?.let { showListItem("company", listOfNotNull(it, contact.organizationTitle).joinToString(", ")) }
                    contact.postalAddress?.let { showListItem("address", it) }
                }
            }
        // Surface lays its children out as a Box, so the row and the details are wrapped in a
        // Column to stack them instead of drawing them on top of each other.
        Column { content() }
    }
}

@Composable
fun showContactsScreen(
    modifier: Modifier
) {
    val colors = AppTheme.colors
    val context = LocalContext.current
    // Plain remember, so the grant is read fresh from the system each time the screen enters
    // composition, e.g. after rotation.
    var hasPermission by remember {
        mutableStateOf(
            context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        )
    }
    // Saved across recreation so the automatic request below is not fired again once the user has
    // blocked it.
    var deniedForever by rememberSaveable { mutableStateOf(false) }

    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasPermission = granted
        // A denial with no rationale to show means the system will not show the dialog again, so
        // the screen switches to the settings button; when the context is not an Activity this
        // check is skipped and the Allow button stays.
        if (
            !granted &&
            context is Activity &&
            !ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_CONTACTS)
        ) {
            deniedForever = true
        }
    }
    // Asks once when the screen first appears, and is skipped if the permission is already held or
    // blocked.
    LaunchedEffect(Unit) {
        if (!hasPermission && !deniedForever) {
            launcher.launch(Manifest.permission.READ_CONTACTS)
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-checks the permission when the user comes back, e.g. from the app settings.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Only hasPermission is refreshed; deniedForever stays set, but a grant made in
                // settings is enough to show the list.
                hasPermission = context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    if (!hasPermission) {
        Column(Modifier.fillMaxSize().padding(24.dp)) {
            Text("SuperTalk can show the contacts already on this phone.", color = colors.secondary, fontSize = 15.sp)
            Spacer(Modifier.height(16.dp))
            if (!deniedForever) {
                Button(onClick = {
                    launcher.launch(Manifest.permission.READ_CONTACTS)
                }) { Text("Allow") }
            } else {
                // The app's settings page; on a device with none, the tap does nothing (OpenSettingsAction).
                Button(onClick = { OpenSettingsAction(context, 0).invoke() }) { Text("Open settings") }
            }
        }
        // Returning early means the search state and the contact loading below are only created
        // once the permission is held.
        return
    }

    val query = rememberSaveable { mutableStateOf("") }
    val expandedId = rememberSaveable { mutableStateOf<Long?>(null) }
    // No keys, so the contacts are read once each time this part enters composition and are not
    // reloaded on resume; null means the read is still running.
    val contacts = produceState<List<DeviceContact>?>(initialValue = null) {
        value = readDeviceContacts(context)
    }.value
    Column(modifier.fillMaxSize()) {
        val q = query.value
        showCard(q) { query.value = it }
        when {
            contacts == null -> showText("Reading contacts…")
            contacts.isEmpty() -> showText("No contacts on this phone.")
            else -> {
                // Matches the query against the name, phone numbers and e-mail addresses.
                val matches = remember(contacts, q) {
                    // Locale.ROOT keeps lowercasing the same on every device language. Matching is
                    // a plain substring test on the stored text, so " 555 " finds "+1 555 0100"
                    // but "5550100" does not.
                    val needle = q.trim().lowercase(Locale.ROOT)
                    // A blank or whitespace-only query keeps the full list.
                    if (needle.isEmpty()) {
                        contacts
                    } else {
                        contacts.filter { contact ->
                            contact.displayName.lowercase(Locale.ROOT).contains(needle) ||
                                contact.phones.any { it.value.lowercase(Locale.ROOT).contains(needle) } ||
                                contact.emails.any { it.value.lowercase(Locale.ROOT).contains(needle) }
                        }
                    }
                }
                if (matches.isEmpty()) showText("No matching contacts.")
                else {
                    val sections = remember(matches) {
                        // The list is sorted by section letter, then by lowercase name, before
                        // groupBy, which keeps first-seen order. As a result, the sections and the
                        // contacts inside each one come out in that order.
                        matches
                            .sortedWith(
                                compareBy(
                                    { sectionLetter(it.displayName) },
                                    { it.displayName.lowercase(Locale.ROOT) }
                                )
                            )
                            .groupBy { sectionLetter(it.displayName) }
                            .map { (letter, group) -> letter to group.toList() }
                    }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                        contentPadding = PaddingValues(top = 4.dp, bottom = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each section adds an unkeyed header item followed by its contacts.
                        sections.forEach { (letter, group) ->
                            item {
                                Text(letter, color = colors.secondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            }
                            // contactId is the item key, so it must be unique across all sections,
                            // as LazyColumn does not accept the same key twice; it also keeps each
                            // row's state with its contact as the filter changes.
                            items(group, key = { it.contactId }) { contact ->
                                showContactRow(contact, compact = expandedId.value != contact.contactId) {
                                    // Tapping the open row clears expandedId; tapping any other
                                    // row opens that one and so closes the previous one.
                                    expandedId.value = if (expandedId.value == contact.contactId) null else contact.contactId
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
