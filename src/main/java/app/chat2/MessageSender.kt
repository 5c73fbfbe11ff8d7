package app.chat2

import chat.model.ChatMessage2

/** Who sent a message: its user id, null for a sender that is no user. */
val ChatMessage2.senderId: Long? get() = uid
