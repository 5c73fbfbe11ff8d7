package app.telegram

/** UI state of a call. */
data class CallUiState(
    val phase: CallState,
    val userId: Long,
    val isVideo: Boolean,
    val status: String? = null,
    val muted: Boolean = false,
    val cameraFront: Boolean = true,
    val videoEnabled: Boolean = true,
)
