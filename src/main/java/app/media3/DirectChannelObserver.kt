/*
 * Receives one file over a WebRTC data channel into the shared FileRecorder and reports progress
 * through DirectSignals. A JSON "meta" text message opens a file in the cache's direct folder.
 * Binary messages append to that file and add to bytesWritten. A "done" message completes the
 * transfer only if that count equals the declared size, and failures end it through state.finish.
 */
package app.media3

import java.io.File
import org.json.JSONObject
import org.webrtc.DataChannel

class DirectChannelObserver(val channel: DataChannel, val state: FileRecorder) : DataChannel.Observer {
	override fun onBufferedAmountChange(previousAmount: Long) {}

	override fun onStateChange() {
		if (channel.state() == DataChannel.State.CLOSED) {
			state.finish("channel closed")
		}
	}

	override fun onMessage(buffer: DataChannel.Buffer) {
		if (state.closed) {
			return
		}
		if (buffer.binary) {
			// Binary chunks that arrive before any meta message are dropped, since they have no
			// recording id.
			val recordingId = state.recordingId ?: return
			val bytes = ByteArray(buffer.data.remaining())
			buffer.data.get(bytes)
			state.output?.write(bytes)
			val written = state.bytesWritten.addAndGet(bytes.size.toLong())
			DirectSignals.sendProgress(state.session.id, recordingId, state.displayName, state.bytes, false, written)
			return
		}
		val bytes = ByteArray(buffer.data.remaining())
		buffer.data.get(bytes)
		// Invalid JSON, an unknown "t" or an empty id all yield null, which is ignored below.
		val message = try {
			val json = JSONObject(String(bytes, Charsets.UTF_8))
			when (json.optString("t")) {
				"meta" -> {
					val id = json.optString("id")
					if (id.isEmpty()) {
						null
					} else {
						Meta(id, json.optString("name"), json.optLong("size", -1L), json.optString("mime"))
					}
				}
				"done" -> json.optString("id").takeIf { it.isNotEmpty() }?.let { Done(it) }
				else -> null
			}
		} catch (_: Exception) {
			null
		}
		when (message) {
			is Meta -> {
				state.recordingId = message.id
				state.displayName = message.name.take(200)
				state.bytes = message.size
				val context = ConnectionBuilder.appContext ?: run {
					state.finish("no context")
					return
				}
				val directory = File(context.cacheDir, "direct").apply { mkdirs() }
				// Characters other than letters, digits, dot, underscore and hyphen become
				// underscores, so "my clip.mp4" gives "my_clip.mp4".
				val safeName = message.name.take(60).replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "file" }
				val safeId = message.id.replace(Regex("[^A-Za-z0-9._-]"), "_")
				runCatching { state.output?.close() }
				state.output = null
				state.tempFile = File(directory, "$safeId-$safeName")
				runCatching { state.tempFile!!.outputStream() }
					.onSuccess { state.output = it }
					.onFailure { state.finish("storage"); return }
				DirectSignals.sendProgress(state.session.id, message.id, state.displayName, state.bytes, false, 0L)
			}
			is Done -> {
				val recordingId = state.recordingId ?: return
				// A size missing from meta stays -1 and fails here; otherwise every declared byte
				// must have been written.
				if (state.bytes <= 0L || state.bytesWritten.get() != state.bytes) {
					state.finish("short file")
					return
				}
				runCatching { state.output?.flush() }
				runCatching { state.output?.close() }
				state.output = null
				DirectSignals.sendComplete(state.session.id, recordingId, state.bytes, state.displayName, false)
				state.release()
			}
			null -> Unit
		}
	}
}
