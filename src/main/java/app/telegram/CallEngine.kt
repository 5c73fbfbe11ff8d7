package app.telegram

/**
 * The call engine the TDLib call parts drive ([GroupCallManager], [CallController]); held by
 * [TelegramRepository.databaseHolder]. [GroupCallEngine] is the one implementation.
 */
interface CallEngine {
    /** Switches the local camera on or off; false when it could not be switched on. */
    fun setVideoEnabled(enabled: Boolean): Boolean
}
