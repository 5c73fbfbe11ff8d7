package app.telegram

/** Where [TelegramMessenger] reads the Telegram groups the user is in (the repository's groupRows). */
typealias BackendHost = suspend () -> List<TelegramGroupRow>
