/*
 * Adapts WebRTC SDP callbacks to two lambdas for setting descriptions: onSetSuccess calls
 * onSuccess and onSetFailure passes the error text to onFailure, whatever the mode. The create
 * callbacks call neither lambda, so a created description is not handed on from here.
 */
package app.call2

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

class SdpResultObserver(
    private val onSuccess: () -> Unit,
    private val onFailure: (String?) -> Unit,
    private val mode: Int
) : SdpObserver {
    private fun logSdpError(message: String) {}
    private fun logSdpWarning(message: String) {}
    override fun onCreateSuccess(desc: SessionDescription) {
        if (mode == Mode.OFFER) return
    }
    override fun onSetSuccess() {
        when (mode) {
            Mode.OFFER -> onSuccess()
            else -> onSuccess()
        }
    }
    override fun onCreateFailure(error: String?) {
        when (mode) {
            Mode.OFFER -> {}
            else -> {}
        }
    }
    override fun onSetFailure(error: String?) {
        when (mode) {
            Mode.OFFER -> onFailure(error)
            else -> onFailure(error)
        }
    }
    private object Mode {
        const val OFFER = 0
    }
}
