/*
 * Pairs a contact folder's numeric id with its name, compared by value.
 */
package app.contacts

data class ContactFolderRow(
    val id: Long,
    val name: String,
)
