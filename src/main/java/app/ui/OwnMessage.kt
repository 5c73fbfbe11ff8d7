package app.ui

import chat.model.ChatMessage2

/** True when [message] was sent by the signed-in user, whose sender key is [selfKey] ("uid7"); never without one. */
fun isOwnMessage(message: ChatMessage2, selfKey: String?): Boolean = selfKey != null && message.senderKey == selfKey
