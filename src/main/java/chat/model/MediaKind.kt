package chat.model

/** The kind of a playable message note. */
enum class MediaKind { VOICE, VIDEO }
