package app.messages

/** A chat message as the message row of [app.ui.ForwardScreenLambda] (branch 2) reads it. */
typealias ChatMessage = chat.model.ChatMessage2
