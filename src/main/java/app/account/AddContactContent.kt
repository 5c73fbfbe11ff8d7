/*
 * Shows one of two screens, chosen by a flag in shared state: a country picker, or a scrollable
 * form for a new contact's phone number and name. Every value lives in a MutableState or
 * MutableIntState that the caller owns, so this composable reads and writes those holders directly
 * and recomposes when any of them changes. The form disables its inputs while isBusy or
 * isImporting is set. Save is enabled only when the phone number and first name contain non-blank
 * text, and clicking it hands the holders to SaveContact. Import progress, status and error lines
 * appear below the fields whenever their holders carry values.
 */
package app.account

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.contacts.DwGraph
import app.contacts.ContactsLocals

/**
 * Account sheet content for adding a contact by country code, phone number and name.
 *
 * While [showCountryList] is set, a country list is shown instead; picking an entry
 * stores it in [selectedCountry].
 */
@Composable
internal fun AddContactContent(
    showCountryList: MutableState<Boolean>,
    selectedCountry: MutableState<String>,
    onBack: () -> Unit,
    isBusy: MutableState<Boolean>,
    isImporting: MutableState<Boolean>,
    statusMessage: MutableState<String?>,
    contactRepository: ContactsLocals,
    onSaved: () -> Unit,
    errorMessage: MutableState<String?>,
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    phoneNumber: MutableState<String>,
    importedCount: MutableIntState,
    onAddContactClick: () -> Unit,
    syncEnabled: MutableState<Boolean>,
    contactsState: DwGraph,
    onSyncToggle: (Boolean) -> Unit
) {
    // Only one branch is composed at a time. The typed phone number and names survive a trip to
    // the list and back, because they live in the caller's holders rather than in local remembered
    // state.
    if (showCountryList.value) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This back arrow only closes the list and leaves selectedCountry as it was;
                // choosing an entry is the only path here that changes it.
                IconButton(onClick = { showCountryList.value = false }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
                Text("Choose a country", fontWeight = FontWeight.SemiBold)
            }
            val countries = countryDialCodes
            // onSelect stores the picked string first and then closes the list, so the next
            // recomposition shows the form with the new code on the country button.
            CountryPickerList(
                countries = countries,
                onSelect = {
                    selectedCountry.value = it
                    showCountryList.value = false
                }
            )
        }
    } else {
        // Reading both holders here subscribes this scope to them, so a change to either one
        // enables or disables every control that uses inputsReady at the same time.
        val inputsReady = !isBusy.value && !isImporting.value

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The click rereads the live holder values instead of the captured inputsReady, so
                // a tap that arrives after a busy or import state has started is ignored even if
                // this frame was composed earlier.
                IconButton(
                    onClick = { if (!isBusy.value && !isImporting.value) onBack() }
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
                Text("Add a SuperTelegram contact", fontWeight = FontWeight.SemiBold)
            }
            Text(
                "They must already use SuperTelegram on that number.",
                modifier = Modifier.padding(top = 4.dp),
                fontSize = 13.sp
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label is whatever string selectedCountry holds, and a tap switches to the
                // list branch above.
                OutlinedButton(
                    onClick = { showCountryList.value = true },
                    modifier = Modifier.widthIn(min = 56.dp),
                    enabled = inputsReady
                ) { Text(selectedCountry.value) }
                // weight(1f) gives the phone field all the row width left after the country
                // button, which is at least 56dp wide.
                TextField(
                    value = phoneNumber.value,
                    onValueChange = { phoneNumber.value = it },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp),
                    enabled = inputsReady,
                    label = { Text("Phone number") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true
                )
            }
            TextField(
                value = firstName.value,
                onValueChange = { firstName.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                enabled = inputsReady,
                label = { Text("First name (required)") },
                singleLine = true
            )
            // The last name is not checked by canSave, so saving is allowed while it is empty.
            TextField(
                value = lastName.value,
                onValueChange = { lastName.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                enabled = inputsReady,
                label = { Text("Last name (optional)") },
                singleLine = true
            )
            // The click goes straight to the caller's callback; this composable changes no state
            // of its own for it.
            TextButton(
                onClick = onAddContactClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                enabled = inputsReady
            ) { Text("Add from phone contacts") }
            // Checkbox-style row; it stays usable while busy, only an import blocks it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .toggleable(
                        value = syncEnabled.value,
                        enabled = !isImporting.value,
                        role = Role.Checkbox,
                        onValueChange = onSyncToggle
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One flag drives the ring, the fill and the icon. True gives an AccentColor ring
                // filled with AccentColor and a white check. False gives an onSurfaceVariant ring
                // with a transparent fill and no icon.
                val checked = syncEnabled.value
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .border(
                            2.dp,
                            if (checked) AccentColor else MaterialTheme.colorScheme.onSurfaceVariant,
                            CircleShape
                        )
                        .background(if (checked) AccentColor else Color.Transparent, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    if (checked) {
                        Icon(
                            Icons.Filled.Check,
                            null,
                            modifier = Modifier.size(15.dp),
                            tint = Color.White
                        )
                    }
                }
                // Because toggleable is on the whole row, tapping this label flips the value just
                // like tapping the circle does.
                Text("Sync contact to phone", modifier = Modifier.padding(start = 10.dp))
            }
            Text(
                "On, it imports this phone's contacts that already use SuperTelegram. SuperTalk's contact list is never touched.",
                modifier = Modifier.padding(top = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
            // The wording depends on importedCount. A count of 0 shows the generic message, while
            // a count of 3 shows "Importing… 3 so far."
            if (isImporting.value) {
                Text(
                    if (importedCount.intValue > 0) "Importing… ${importedCount.intValue} so far."
                    else "Importing from this phone…",
                    modifier = Modifier.padding(top = 8.dp),
                    fontSize = 12.sp
                )
            }
            // A null status hides this line entirely.
            statusMessage.value?.let {
                Text(it, modifier = Modifier.padding(top = 8.dp), fontSize = 12.sp)
            }
            // The status and error lines are independent, so both can show at once, with the error
            // below the status.
            errorMessage.value?.let {
                Text(
                    it,
                    modifier = Modifier.padding(top = 6.dp),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 12.sp
                )
            }
            // A phone number or first name made only of whitespace keeps Save disabled: "  " fails
            // the check while " 5" passes. inputsReady must also be true, so Save is also disabled
            // while busy or importing.
            val canSave = inputsReady &&
                phoneNumber.value.trim().isNotBlank() &&
                firstName.value.trim().isNotBlank()
            // The click passes the holder objects themselves rather than copies of their current
            // strings, together with the onSaved callback. This is the only place contactsState
            // and contactRepository are used.
            Button(
                onClick = {
                    SaveContact(
                        contactRepository = contactRepository,
                        contactsState = contactsState,
                        onSaved = onSaved,
                        isBusy = isBusy,
                        errorMessage = errorMessage,
                        phoneNumber = phoneNumber,
                        selectedCountry = selectedCountry,
                        firstName = firstName,
                        lastName = lastName
                    )
                },
                modifier = Modifier.padding(top = 14.dp),
                enabled = canSave
            ) { Text("Save") }
        }
    }
}
