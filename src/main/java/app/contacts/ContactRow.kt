/*
 * One contact's fields; display, avatar, last seen and folder may be null.
 */
package app.contacts

data class ContactRow(
    val uid: Long,
    val username: String,
    val display: String?,
    val avatar: String?,
    val mutual: Boolean,
    val lastSeenMs: Long?,
    val folderId: Long?,
)
