package app.telegram

/** The avatars a chat row draws from ([app.chat.ui2.AvatarKt]); rows draw initials, so it holds nothing yet. */
class AvatarCache
