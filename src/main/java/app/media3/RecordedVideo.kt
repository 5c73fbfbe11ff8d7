/*
 * Holds a recorded MP4 clip in memory together with its duration.
 */
package app.media3

class RecordedVideo(val durationMs: Long, val bytes: ByteArray) {
	val contentType: String = "video/mp4"

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is RecordedVideo) {
			return false
		}
		// Bytes are compared by content rather than array identity, and hashCode uses the content
		// hash to match.
		return bytes.contentEquals(other.bytes) && durationMs == other.durationMs && contentType == other.contentType
	}

	override fun hashCode(): Int = (bytes.contentHashCode() * 31 + durationMs.hashCode()) * 31 + contentType.hashCode()

	override fun toString(): String =
		"RecordedVideo(bytes=${bytes.contentToString()}, durationMs=$durationMs, contentType=$contentType)"
}
