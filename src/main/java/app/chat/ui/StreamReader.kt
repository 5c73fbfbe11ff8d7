package app.chat.ui

import java.io.InputStream

/** Reads a stream to its end, for the lowered Java callers of kotlin.io's readBytes. */
object StreamReader {
    @JvmStatic
    fun readAll(stream: InputStream): ByteArray = stream.readBytes()
}
