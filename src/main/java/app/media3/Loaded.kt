/*
 * A LoadResult that wraps the MediaSource2 a successful load produced.
 */
package app.media3

data class Loaded(val media: MediaSource2) : LoadResult()
