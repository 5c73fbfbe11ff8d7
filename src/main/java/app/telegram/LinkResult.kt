package app.telegram

/** What a scanned or typed contact code resolves to ([TelegramRepository.resolveCode]). */
sealed interface LinkResult

/** The code names a Telegram account; [value] is the room id ("tg/<chat id>") of the private chat with it. */
data class LinkFound(val value: String) : LinkResult

/** The code has a Telegram username's form, but no account holds that username. */
object LinkNoAccount : LinkResult

/** The code is no Telegram contact code, or it names a group or channel rather than a person. */
object LinkNotContact : LinkResult
