package app.media3

import org.json.JSONObject
import org.webrtc.SessionDescription

/** Kind 1: once [description] is set locally, it goes to the room as an offer or an answer. */
class ItemBinder(val socket: OpenSocket, val kind: Int, val description: SessionDescription) : () -> Unit {
    override fun invoke() {
        val type = if (description.type == SessionDescription.Type.OFFER) "offer" else "answer"
        socket.send(JSONObject().put("t", type).put("sdp", description.description).toString())
    }
}
