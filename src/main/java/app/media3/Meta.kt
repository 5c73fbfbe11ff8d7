/*
 * Signalling message giving an item's id, name, size and MIME type.
 */
package app.media3

data class Meta(val id: String, val name: String, val size: Long, val mime: String) :
    SignalMessage()
