package chat.model

/**
 * The contacts and folders of the Contacts home.
 */
data class ContactHome(
    val contacts: List<ContactEntry>,
    val folders: List<ContactFolder>,
)
