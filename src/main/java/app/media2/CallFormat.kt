/*
 * Turns epoch milliseconds into a lower-case 12-hour clock time for a given zone. It also reads a
 * short JSON body of type "call" and returns its non-negative integer "dur" seconds as a
 * CallDuration, or null for anything else.
 */
package app.media2

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

// Call and time formatting helpers.
object CallFormat {
    fun formatTime(epochMillis: Long, zone: ZoneId): String {
        // The formatter prints e.g. "7:04PM"; the result is lower-cased to "7:04pm".
        return timeFormatter.withZone(zone)
            .format(Instant.ofEpochMilli(epochMillis))
            .lowercase()
    }

    fun parseCall(body: String): CallDuration? {
        // Bodies over 120 characters, or with no brace, are rejected before any JSON parsing is
        // tried.
        if (body.length > 120 || !body.contains("{")) return null
        val json = try {
            JSONObject(body)
        } catch (e: JSONException) {
            return null
        }
        if (json.optString("type") != "call") return null
        val durAny = json.opt("dur")
        // Only integral numbers are accepted; any other value, such as a string or a fraction,
        // gives null.
        val durSec = when (durAny) {
            is Int -> durAny
            is Long -> durAny.toInt()
            else -> return null
        }
        if (durSec < 0) return null
        return CallDuration(durSec)
    }

    private val timeFormatter = DateTimeFormatter.ofPattern("h:mma", Locale.ENGLISH)
}
