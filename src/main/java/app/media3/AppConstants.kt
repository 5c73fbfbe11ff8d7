package app.media3

/**
 * What [AudioPlayer] publishes: the loaded file's [path], the playback [status], and [position]
 * and [duration] in milliseconds.
 */
data class AppConstants(
    @JvmField val path: String?,
    @JvmField val status: PlayerState,
    @JvmField val position: Int,
    @JvmField val duration: Int,
) {
    /**
     * A fresh state: with mask 15 (every field at its default) the idle state without a file;
     * with mask 12 [path], preparing, at 0 with no duration yet.
     */
    constructor(path: String?, mask: Int) : this(
        if (mask and 1 != 0) null else path,
        if (mask and 2 != 0) PlayerState.IDLE else PlayerState.PREPARING,
        0,
        0,
    )

    companion object {
        /**
         * [current] with the given fields; a set bit of [mask] keeps the current one (1 status,
         * 2 path, which is always kept, 4 position, 8 duration).
         */
        @JvmStatic
        fun copyWith(current: AppConstants, status: PlayerState, position: Int, duration: Int, mask: Int): AppConstants =
            current.copy(
                status = if (mask and 1 != 0) current.status else status,
                position = if (mask and 4 != 0) current.position else position,
                duration = if (mask and 8 != 0) current.duration else duration,
            )
    }
}
