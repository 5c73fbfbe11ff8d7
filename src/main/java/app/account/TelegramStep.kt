package app.account

/** The steps of the phone sign-in through the server's Telegram bridge. */
enum class TelegramStep { PHONE, CODE, PASSWORD, USERNAME }
