/*
 * Waits 400 ms, then disposes a call's capturer, helper, tracks, sources and peer connection; null
 * media only waits. Only stopCapture and the peer connection dispose are shielded by runCatching.
 */
package app.calls.ui

import app.call2.CallManager
import kotlinx.coroutines.delay

internal suspend fun mediaTeardown(media: CallManager?) {
    delay(400L)
    if (media != null) {
        runCatching { media.capturer?.stopCapture() }
        media.capturer?.dispose()
        media.surfaceHelper?.dispose()
        media.videoTrack?.dispose()
        media.videoSource?.dispose()
        media.audioTrack?.dispose()
        media.audioSource?.dispose()
        runCatching { media.peerConnection.dispose() }
    }
}
