package app.chat2

/**
 * Display fields of a Telegram contact.
 *
 * @property name Display name.
 * @property username Username, or null.
 * @property phoneNumber Phone number, or null.
 */
data class TelegramContactProfile(
    val name: String,
    val username: String?,
    val phoneNumber: String?,
)
