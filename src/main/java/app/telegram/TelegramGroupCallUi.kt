/*
 * Immutable snapshot of a group call's phase, chat, status, speakers and video flags, with extra
 * names for three fields.
 */
package app.telegram

internal data class TelegramGroupCallUi(
    val phase: CallState2,
    val chatId: Long,
    val status: String?,
    val speakers: List<TelegramGroupSpeaker>,
    val videoOn: Boolean,
    val cameraAvailable: Boolean,
    val remoteVideo: Boolean,
) {
    /**
     * Returns status unchanged, under a second name.
     */
    val statusMessage: String? get() = status
    val videoEnabled: Boolean get() = videoOn
    val remoteVideoVisible: Boolean get() = remoteVideo
}

/** The name the join and leave code give [TelegramGroupCallUi]. */
internal typealias GroupCallUiState = TelegramGroupCallUi
