/*
 * Posts a device name and its JWK as JSON to register that device's key.
 */
package app.contacts

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** POST /api/gk/device — registers a device key (`{device, jwk}`). */
internal suspend fun InboxApi.registerDeviceKey(device: String, jwk: String): Boolean {
    val json = JSONObject().put("device", device).put("jwk", jwk).toString()
    val req = Request.Builder()
        .url("${config()}/api/gk/device")
        .method("POST", json.toRequestBody(InboxApi.MEDIA_TYPE))
        .header("Content-Type", "application/json")
        .build()
    // The response body is discarded; reaching the next line means the request completed without
    // throwing.
    executeForBody(req)
    return true
}
