package app.crypto

/** Which sealing an envelope carries: per-device key slots (DM), a room-key wrap (FORUM), the room key itself (LEGACY), or none. */
enum class EnvelopeKind { NONE, DM, FORUM, LEGACY }
