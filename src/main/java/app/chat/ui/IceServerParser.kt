package app.chat.ui

import app.rtc.signaling.IceServerSpec
import org.json.JSONArray
import org.json.JSONObject

/** Reads the ICE servers of GET /api/call/ice, in either of its two forms. */
object IceServerParser {
    /** `[{"urls": "…" | ["…"], "username", "credential"}]`; entries without urls are skipped. */
    fun fromArray(array: JSONArray): List<IceServerSpec> = (0 until array.length()).mapNotNull { i ->
        val entry = array.optJSONObject(i) ?: return@mapNotNull null
        val urls = entry.optJSONArray("urls")?.let { a -> (0 until a.length()).map { a.getString(it) } }
            ?: listOfNotNull(entry.optString("urls").ifEmpty { null })
        if (urls.isEmpty()) null
        else IceServerSpec(entry.optString("username").ifEmpty { null }, entry.optString("credential").ifEmpty { null }, urls)
    }

    /** `{"stun": [...], "turn": [...], "turn_username", "turn_credential"}`: one entry per STUN url, one TURN entry when both credentials are set. */
    fun fromObject(json: JSONObject): List<IceServerSpec> {
        val stun = json.optJSONArray("stun")?.let { a -> (0 until a.length()).map { IceServerSpec(null, null, listOf(a.getString(it))) } }.orEmpty()
        val turn = json.optJSONArray("turn")?.let { a -> (0 until a.length()).map { a.getString(it) } }.orEmpty()
        val user = json.optString("turn_username")
        val credential = json.optString("turn_credential")
        return if (turn.isNotEmpty() && user.isNotEmpty() && credential.isNotEmpty()) stun + IceServerSpec(user, credential, turn) else stun
    }
}
