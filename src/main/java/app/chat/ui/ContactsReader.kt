/*
 * Builds the device contact list from two content-resolver queries. The first query fills an
 * id-keyed map from the Contacts table. The second reads Data rows of four MIME types and attaches
 * each row to its record by contact_id. Records with a blank name and no phone or e-mail are then
 * dropped, and the rest become DeviceContact values with blank optional strings set to null. The
 * file also holds helpers for index letters, nullable column reads and photo decoding on the IO
 * dispatcher.
 */
package app.chat.ui

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.ContactsContract
import contacts.ContactRecord
import contacts.DeviceContact
import contacts.LabeledValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the device contacts with their phones, e-mails, organization and postal
 * address. Contacts without a name, phone or e-mail are left out.
 */
fun readDeviceContacts(context: Context): ArrayList<DeviceContact> {
    val contentResolver = context.contentResolver
    // LinkedHashMap keeps the order of the Contacts query, so the returned list follows that order
    // no matter how the Data rows arrive.
    val byId = LinkedHashMap<Long, ContactRecord>()
    contentResolver.query(
        ContactsContract.Contacts.CONTENT_URI,
        arrayOf("_id", "display_name", "photo_thumb_uri"),
        null,
        null,
        null,
    )?.use { cursor ->
        while (cursor.moveToNext()) {
            val id = cursor.getLong(0)
            // A missing display name becomes an empty string, which the final filter treats as
            // blank.
            val name = getNullableString(cursor, 1) ?: ""
            val photoUri = getNullableString(cursor, 2)
            byId[id] = ContactRecord(id, name, photoUri)
        }
    }
    contentResolver.query(
        ContactsContract.Data.CONTENT_URI,
        arrayOf("contact_id", "mimetype", "data1", "data2", "data3", "data4"),
        "mimetype IN (?, ?, ?, ?)",
        arrayOf(
            "vnd.android.cursor.item/phone_v2",
            "vnd.android.cursor.item/email_v2",
            "vnd.android.cursor.item/organization",
            "vnd.android.cursor.item/postal-address_v2",
        ),
        null,
    )?.use { cursor ->
        while (cursor.moveToNext()) {
            // Data rows whose contact_id did not appear in the first query are skipped.
            val contact = byId[cursor.getLong(0)] ?: continue
            val mimeType = getNullableString(cursor, 1) ?: continue
            // A null type column becomes -1, which no label branch matches, so it falls through to
            // "other".
            val type = if (cursor.isNull(3)) -1 else cursor.getInt(3)
            val customLabel = getNullableString(cursor, 4)
            when (mimeType) {
                "vnd.android.cursor.item/email_v2" -> {
                    val address = getNullableString(cursor, 2)
                    if (address != null) {
                        val label = when (type) {
                            // Type 0 uses the custom label from column 4 (data3); a null or blank
                            // label falls back to "email".
                            0 -> customLabel?.takeUnless { it.isBlank() } ?: "email"
                            1 -> "home"
                            2 -> "work"
                            4 -> "mobile"
                            else -> "other"
                        }
                        contact.emails.add(LabeledValue(label, address))
                    }
                }
                "vnd.android.cursor.item/postal-address_v2" -> contact.address = getNullableString(cursor, 2)
                "vnd.android.cursor.item/phone_v2" -> {
                    val number = getNullableString(cursor, 2)
                    if (number != null) {
                        val label = when (type) {
                            12 -> "main"
                            17 -> "work mobile"
                            0 -> customLabel?.takeUnless { it.isBlank() } ?: "phone"
                            1 -> "home"
                            2 -> "mobile"
                            3 -> "work"
                            4 -> "work fax"
                            5 -> "home fax"
                            6 -> "pager"
                            else -> "other"
                        }
                        contact.phones.add(LabeledValue(label, number))
                    }
                }
                "vnd.android.cursor.item/organization" -> {
                    // Each organization row overwrites the previous one, so the last row read
                    // wins, as with the postal address; the job title comes from column 5 (data4).
                    contact.organization = getNullableString(cursor, 2)
                    contact.jobTitle = getNullableString(cursor, 5)
                }
            }
        }
    }
    // A record is dropped only when all three checks hold, so a contact with no name but one phone
    // is kept.
    val kept = byId.values.filterNot {
        it.displayName.isBlank() && it.phones.isEmpty() && it.emails.isEmpty()
    }
    // Blank organization, job title or address strings become null, while the phone and e-mail
    // lists are passed through unchanged.
    return kept.mapTo(ArrayList(kept.size)) { contact ->
        DeviceContact(
            contact.id,
            contact.displayName,
            contact.photoUri,
            contact.phones,
            contact.emails,
            contact.organization?.takeUnless { it.isBlank() },
            contact.jobTitle?.takeUnless { it.isBlank() },
            contact.address?.takeUnless { it.isBlank() },
        )
    }
}

/** Index letter for [name]: its uppercase first letter if A–Z, else "#". */
inline fun sectionLetter(name: String): String {
    // Trimming first keeps leading spaces from producing "#"; an empty or all-space name returns
    // "#", and letters outside A–Z, such as 'é' uppercased to 'É', also give "#".
    val char = name.trim().firstOrNull()?.uppercaseChar() ?: return "#"
    return if (char in 'A'..'Z') char.toString() else "#"
}

/**
 * Checking isNull first lets callers tell a null column apart from a string value.
 */
fun getNullableString(cursor: Cursor, columnIndex: Int): String? =
    if (cursor.isNull(columnIndex)) null else cursor.getString(columnIndex)

object ContactsReader {
    /** The contact's photo at [photoUri], or null when there is none or it can't be read. */
    suspend fun loadPhoto(context: Context, photoUri: String?): Bitmap? {
        if (photoUri == null) return null
        // The read runs on the IO dispatcher. Any exception, including a bad URI, becomes null
        // through runCatching, and a null stream also yields null.
        return withContext(Dispatchers.IO) {
            runCatching {
                context.contentResolver.openInputStream(Uri.parse(photoUri))?.use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
        }
    }
}
