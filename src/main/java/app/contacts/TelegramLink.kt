package app.contacts

/**
 * A link between a TDLib chat ([firstId], the chat id) and the own server's user it stands for
 * ([secondId], the user's id), kept by [telegram.TelegramLinks].
 */
data class TelegramLink(val firstId: Long, val secondId: Long) {
    val first: Long get() = firstId
    val second: Long get() = secondId

    /** The own server's side, by which a link is looked up and removed. */
    val id: Long get() = secondId
}
