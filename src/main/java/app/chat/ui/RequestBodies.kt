/*
 * Wraps text as an OkHttp request body of the given media type.
 */
package app.chat.ui

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Request bodies from text. */
object RequestBodies {
    /**
     * A null type sends UTF-8 text with no content type.
     */
    fun create(text: String, type: MediaType?): RequestBody = text.toRequestBody(type)
}
