package app.contacts

import org.json.JSONObject

/** What the inbox socket pushes: a room changed ([Room]), who is online ([Presence]), a call rings ([RingFrame]). */
interface ContactEvent {
    companion object {
        /** The event of one inbox frame; null for pongs, unknown or unreadable frames. */
        fun of(frame: String): ContactEvent? {
            val o = runCatching { JSONObject(frame) }.getOrNull() ?: return null
            return when (o.optString("t")) {
                "room" -> Room(o.optString("room"), o.optLong("v"))
                "presence" -> o.optJSONArray("online")?.let { a -> Presence((0 until a.length()).map { a.getString(it) }.toSet()) }
                "ring" -> RingFrame(Ring(o.optString("call_id"), o.optString("from"), o.optLong("at"), o.optBoolean("video", false)))
                else -> null
            }
        }
    }
}
