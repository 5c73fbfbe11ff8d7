/*
 * Wraps a RecordedVideo as the Capped case of ExportResult.
 */
package app.media3

data class Capped(val video: RecordedVideo) : ExportResult()
