/*
 * Describes a recorded audio clip stored in a file, with its duration, size in bytes and fixed
 * audio/mp4 type.
 */
package app.media3

import java.io.File

class RecordedVoice(val file: File, val durationMs: Long, val sizeBytes: Long) {
	val contentType: String = "audio/mp4"

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is RecordedVoice) {
			return false
		}
		// Files compare by path through File.equals, so two objects naming the same path are equal
		// even if the contents differ.
		return file == other.file && durationMs == other.durationMs && sizeBytes == other.sizeBytes &&
			contentType == other.contentType
	}

	override fun hashCode(): Int =
		((file.hashCode() * 31 + durationMs.hashCode()) * 31 + sizeBytes.hashCode()) * 31 + contentType.hashCode()

	override fun toString(): String =
		"RecordedVoice(file=$file, durationMs=$durationMs, sizeBytes=$sizeBytes, contentType=$contentType)"
}
