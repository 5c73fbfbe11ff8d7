package app.account

/** The steps of the phone sign-in through the server's Telegram bridge. */
enum class TelegramStep { PHONE, CODE, PASSWORD, USERNAME }

/** The name the step functions (SubmitPhone, SubmitAuthCodeCoroutine, ...) give the same steps. */
typealias AuthStep = TelegramStep
