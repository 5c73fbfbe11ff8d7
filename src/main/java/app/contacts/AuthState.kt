package app.contacts

/**
 * Whether the own chat server holds a session for this device: [SignedOut] or [SignedIn]. The
 * root screen switches on it.
 */
interface AuthState

/** No stored session: the root shows the sign-in screen. */
object SignedOut : AuthState
