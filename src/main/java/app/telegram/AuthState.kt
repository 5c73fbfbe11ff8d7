package app.telegram

/**
 * Where the TDLib sign-in stands, as [TelegramRepository.authStateFlow] publishes it: the steps
 * below, [PhoneNeeded], [ReadyInfo] once signed in, or [FailedResult2] when TDLib can't start.
 */
interface AuthState {
    /** This build has no TDLib api id and hash, so TDLib is never started. */
    object NotConfigured : AuthState
}

typealias Unconfigured = AuthState.NotConfigured

/** No TDLib client yet. */
object NotStarted : AuthState

/** The client is starting and has not said what it needs. */
object Connecting : AuthState

/** A stored TDLib session is being opened. */
object Resuming : AuthState

/** TDLib sent a login code to [phone]. */
data class CodeNeeded(val phone: String?) : AuthState

typealias CodeInfo = CodeNeeded

/** The account has a 2-step password; [hint] is its hint, if any. */
data class PasswordNeeded(val hint: String?) : AuthState

/** Logging out of TDLib. */
object SigningOut : AuthState
