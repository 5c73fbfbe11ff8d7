/*
 * Holds the signed-in user's profile; anonymous users may have every other field null.
 */
package app.contacts

internal data class Me(
    val anonymous: Boolean,
    val username: String?,
    val uid: Long?,
    val displayName: String?,
    val color: String?,
    val avatar: String?,
    val googleClientId: String?,
    val videoQuality: String?,
)
