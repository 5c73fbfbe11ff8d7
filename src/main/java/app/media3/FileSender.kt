/*
 * Streams the bytes behind a content URI over a WebRTC data channel in binary chunks of up to 64
 * KiB. It waits while the channel already buffers more than 4 MiB, and sends cumulative progress
 * through DirectSignals after every chunk. It ends with a JSON text "done" marker carrying the
 * peer id.
 */
package app.media3

import app.text.CharsetHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import org.webrtc.DataChannel
import java.nio.ByteBuffer

suspend fun sendFile(
    state: PeerSession,
    channel: DataChannel,
    session: TransferSession
) {
    val source = state.source
    // A null stream aborts the send with an exception before anything goes out.
    val client = source.context.contentResolver.openInputStream(source.uri)
        ?: throw IllegalStateException("file unreadable")
    val bufferSize = 64 * 1024
    val buffer = ByteArray(bufferSize)
    val highWater = (4 * 1024 * 1024).toLong()
    var sent = 0L
    client.use { stream ->
        while (true) {
            // Closing the session mid-transfer returns without sending the done marker.
            if (state.closed) return
            // Null means the 60-second limit expired, so the session is closed as stalled.
            val bytesRead = withTimeoutOrNull(60_000) {
                // Wait for the channel's send buffer to drain before reading more.
                while (channel.bufferedAmount() > highWater) {
                    delay(50)
                }
                stream.read(buffer)
            }
            if (bytesRead == null) {
                state.close("stalled")
                return
            }
            // A negative read is end of stream and ends the loop; a zero read just retries.
            if (bytesRead < 0) break
            if (bytesRead == 0) continue
            // The wrap covers only bytesRead bytes, so a short final read sends no leftover data;
            // true marks the frame binary.
            val payload = DataChannel.Buffer(ByteBuffer.wrap(buffer, 0, bytesRead), true)
            channel.send(payload)
            sent += bytesRead.toLong()
            state.joined = true
            DirectSignals.sendProgress(
                session.room, state.peerId, source.mimeType, source.size, true, sent
            )
        }
    }
    val done = JSONObject().put("t", "done").put("id", state.peerId).toString()
    val marker = done.toByteArray(CharsetHolder.DEFAULT)
    // False sends the marker as a text frame, unlike the binary chunks.
    val message = DataChannel.Buffer(ByteBuffer.wrap(marker), false)
    channel.send(message)
    delay(150)
}
