package app.chat

/** The default value numbered [kind] that its holders keep (a call session, the chat-type resolver). */
class DefaultValueProvider(val kind: Int)
