package chat.model

/** The signed-in account's public profile as the sealed repository reads it. */
data class ProfileInfo(
    val username: String,
    val displayName: String?,
    val color: String?,
    val joined: Long?,
    val bio: String?,
    val url: String?,
    val avatarUrl: String?,
)
