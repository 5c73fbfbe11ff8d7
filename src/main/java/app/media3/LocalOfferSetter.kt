/*
 * Function object that installs a SessionDescription as the connection's local description.
 * Success goes to ItemBinder with the socket and description, and failure goes to
 * OfferFailureHandler.
 */
package app.media3

import app.call2.SdpResultObserver
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

class LocalOfferSetter(
    val connection: PeerConnection,
    val socket: OpenSocket
) : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        // Any argument that is not a SessionDescription throws ClassCastException here.
        val description = p1 as SessionDescription
        connection.setLocalDescription(
            SdpResultObserver(ItemBinder(socket, 1, description), OfferFailureHandler.INSTANCE, 1),
            description
        )
        return Unit
    }
}
