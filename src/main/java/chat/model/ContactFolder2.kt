package chat.model

/** A folder contacts can be filed under. */
data class ContactFolder(val id: Long, val name: String) {
    /** The id under the name the contact list screens read. */
    val folderId: Long get() = id
}

/** The folder under the name the contact list screens use. */
typealias ContactFolder2 = ContactFolder
