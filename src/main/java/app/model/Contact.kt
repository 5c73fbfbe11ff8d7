package app.model

/**
 * A person as the own-server profile and settings screens show them: the handle (username), the
 * profile fields that may be unset, the avatar's URL and the profile colour key.
 */
data class Contact(
    val handle: String,
    val displayName: String? = null,
    val bio: String? = null,
    val location: String? = null,
    val photoUrl: String? = null,
    val color: String? = null,
)
