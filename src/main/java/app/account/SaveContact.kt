package app.account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.contacts.ContactsLocals
import app.contacts.DwGraph
import app.telegram.ReadyInfo
import app.theme.AppColors
import chat.model.ContactEntry
import kotlinx.coroutines.launch
import org.drinkless.tdlib.TdApi

/** The add-contact form's check colour. */
internal val AccentColor get() = AppColors.Light.accent

/** The add-contact form's countries: ISO code and dial code, in ISO order. */
internal val countryDialCodes get() = CountryCodes.countryList

/** [CountryCodes.CountryCodeList], handing on the picked country's ISO code. */
@Composable
internal fun CountryPickerList(countries: List<Pair<String, String>>, onSelect: (String) -> Unit) =
    CountryCodes.CountryCodeList(countries) { onSelect(it.first) }

/**
 * Saves [AddContactContent]'s form: the TDLib side imports the number (the country's dial code,
 * then the digits) under the typed names. [onSaved] runs once an account has that number;
 * otherwise [errorMessage] says why.
 */
internal fun SaveContact(
    contactRepository: ContactsLocals,
    contactsState: DwGraph,
    onSaved: () -> Unit,
    isBusy: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    phoneNumber: MutableState<String>,
    selectedCountry: MutableState<String>,
    firstName: MutableState<String>,
    lastName: MutableState<String>,
) {
    isBusy.value = true
    errorMessage.value = null
    contactRepository.launch {
        val phone = "+" + CountryCodes.countryDialCodes[selectedCountry.value].orEmpty() + phoneNumber.value.filter(Char::isDigit)
        val contact = TdApi.Contact(phone, firstName.value.trim(), lastName.value.trim(), "", 0)
        // A client waiting for a phone number (never linked, or unlinked) would refuse the import as unauthorized.
        val client = contactsState.inbox.client?.takeIf { contactsState.inbox.authStateFlow.value is ReadyInfo }
        val imported = runCatching { client?.sendFor(TdApi.ImportContacts(arrayOf(contact))) }.getOrNull()
        isBusy.value = false
        when {
            client == null -> errorMessage.value = "Link Telegram first."
            imported == null || imported.userIds.all { it == 0L } -> errorMessage.value = "No SuperTelegram account uses that number."
            else -> onSaved()
        }
    }
}

/** The DM peer's user id in a direct room id `d/<a>/<b>`: the one that is not [selfId]; null for other rooms. */
fun contactUserId(selfId: Long, roomId: String): Long? =
    roomId.takeIf { it.startsWith("d/") }?.removePrefix("d/")?.split("/")?.mapNotNull { it.toLongOrNull() }?.firstOrNull { it != selfId }

/** A contact in [ContactPickerContent]: the name over [snippet] (else [label]), and [trailing] after it. */
@Composable
internal fun ContactRow(contact: ContactEntry, label: String, trailing: String? = null, snippet: String? = null) {
    Row {
        Column(Modifier.weight(1f)) {
            Text(contact.displayLabel)
            Text(snippet ?: label)
        }
        trailing?.let { Text(it) }
    }
}
