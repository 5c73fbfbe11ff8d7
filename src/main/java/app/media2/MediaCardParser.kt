/*
 * Checks a JSON body against the media-card rules and builds a MediaCardSpec, returning null as
 * soon as any rule fails. A "text" card must have exactly two keys, type and body. A "voice",
 * "video" or "image" card needs a key of 1 to 249 characters and may carry a duration and a note.
 */
package app.media2

import org.json.JSONException
import org.json.JSONObject

// Media-card JSON parser.
object MediaCardParser {
    private val MEDIA_TYPES = setOf("voice", "video", "image")

    /** Try parse a plaintext body as a media-card payload. */
    fun parseCard(body: String): MediaCardSpec? {
        if (body.length > 5000) return null
        if (!body.contains("{")) return null
        val json = try {
            JSONObject(body)
        } catch (e: JSONException) {
            return null
        }
        val type = json.optString("type")
        return when (type) {
            "text" -> {
                val text = json.opt("body") as? String ?: return null
                if (text.isEmpty() || text.length > 2000) return null
                // Any extra key beyond type and body rejects a text card.
                if (json.length() != 2) return null
                MediaCardSpec(type = "text", key = "", durationSec = null, note = text, textOnly = true)
            }
            in MEDIA_TYPES -> {
                val key = json.optString("key")
                if (key.isEmpty() || key.length > 249) return null
                // Images carry no duration; a present but negative "dur" rejects the card.
                val durationSec: Int? = if (type == "image" || !json.has("dur")) {
                    null
                } else {
                    // When "dur" can't be read as a number, the fallback of -1 makes it reject the
                    // card as well.
                    val d = json.optInt("dur", -1)
                    if (d < 0) return null
                    d
                }
                val note = (json.opt("note") as? String)?.takeIf { it.isNotEmpty() && it.length <= 2000 }
                // A note that is missing, empty or over 2000 characters counts as no note, and the
                // whole body must then fit in 400 characters.
                if (note == null && body.length > 400) return null
                MediaCardSpec(type = type, key = key, durationSec = durationSec, note = note, textOnly = false)
            }
            else -> null
        }
    }
}
