/*
 * Requests every registered device key for a set of users and returns null instead of throwing on
 * any failure, including bad JSON.
 */
package app.contacts

import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/** GET /api/gk/devices?uids=… — every device key for the given uids; null on failure. */
internal suspend fun InboxApi.fetchDevices(uids: List<Long>): List<DeviceKeyRow>? = try {
    // Uids are joined with commas, so [3, 7] sends uids=3,7.
    val req = Request.Builder()
        .url("${config()}/api/gk/devices?uids=${uids.joinToString(",")}")
        .header("cache-control", "no-store")
        .get()
        .build()
    val o = JSONObject(executeForBody(req))
    // An absent devices array gives an empty list, which differs from the null returned on
    // failure.
    val arr = o.optJSONArray("devices") ?: JSONArray()
    (0 until arr.length()).mapNotNull { i ->
        val d = arr.optJSONObject(i) ?: return@mapNotNull null
        DeviceKeyRow(uid = d.getLong("uid"), device = d.getString("device"), jwk = d.getString("jwk"))
    }
} catch (e: Exception) { null }
