package app.auth

/** The session token a call sends to the own server (null when signed out); [kind] is the holder's slot. */
class Session(@JvmField val value: String?, @JvmField val kind: Int)
