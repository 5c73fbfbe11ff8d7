/*
 * Starts answer creation on the peer connection with empty constraints. A created answer goes to a
 * separate observer, which sets it as the local description, and a creation failure finishes the
 * recorder.
 */
package app.ui

import app.call2.SdpResultObserver
import app.media3.FileRecorder
import app.media3.ItemBinder
import app.media3.ReplyAction
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import zinc.webrtc.SignalSender

/**
 * Kind 6: the peer's offer is set on [connection]; the answer is made, set and sent over [socket].
 * A failure ends [state] ("answer").
 */
class ClickActions(
    val connection: PeerConnection,
    val socket: SignalSender,
    val state: FileRecorder,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        connection.createAnswer(object : SdpObserver {
            override fun onCreateSuccess(description: SessionDescription) {
                @Suppress("UNCHECKED_CAST")
                val failed = ReplyAction(state, 1) as (String?) -> Unit
                // The answer is set with its own observer. That observer gets an ItemBinder over
                // the socket and this answer, plus ReplyAction as the failure callback.
                connection.setLocalDescription(SdpResultObserver(ItemBinder(socket, 1, description), failed, 1), description)
            }

            // WebRTC reports only creation results to the observer given to createAnswer, so these
            // two set callbacks stay empty. The set result goes to the observer passed to
            // setLocalDescription.
            override fun onSetSuccess() {}

            override fun onCreateFailure(error: String?) = state.finish("answer")

            override fun onSetFailure(error: String?) {}
        }, MediaConstraints())
    }
}
