package app.chats

/** The model behind the chat picker: the TDLib side, whose chats the picker lists. */
typealias ChatsViewModel = app.telegram.TelegramRepository
